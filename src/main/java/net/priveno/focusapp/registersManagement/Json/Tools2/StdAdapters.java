/*
 * Groups ready-made adapters that fix the database location for a project, its cache, a user's
 * data for a project and a project's participants. Each adapter passes a static ref helper to its
 * super constructor and keeps the project key. The project and user-project adapters can also
 * write their data as JSON files into a per-project folder of the local cache.
 */
package net.priveno.focusapp.registersManagement.Json.Tools2;

import CynoZa.FilesHelper;

import com.google.firebase.database.DatabaseReference;

import java.io.File;
import java.io.IOException;

import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectCache;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectDataJson;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.ProjectUserDataJSON;
import net.priveno.focusapp.ui.pages.profile.ProfileData;

public class StdAdapters {


    public static class ProjectAdapter extends BranchAdapter<ProjectDataJson> {
        public final String projectKey;

        public static void saveFileCache(String projectKey, ProjectDataJson data) throws IOException {
            // Makes sure the per-project folder exists before writing; the file is named by
            // FileTags.project, and any IOException goes to the caller.
            FilesHelper.ensureFolderCreated(FilesHelper.getJSonCacheFolder(), projectKey);
            File jsonFile = new File(FilesHelper.getJSonCacheFolder().getPath() + "/" + projectKey + "/" + FilesHelper.FileTags.project.toString());
            FilesHelper.writeFile__JSON(jsonFile, data);
        }

        public ProjectAdapter(String projectKey) {
            // The ref helper is static because it is called inside the super call, before any
            // field is set.
            super(ref(projectKey), ProjectDataJson.class);
            this.projectKey = projectKey;
        }

        private static DatabaseReference ref(String key) {
            return ProfileData.ref_project(key);
        }

        /**
         * Same project location, taken from a NetworkInformation's projectKey.
         */
        public static DatabaseReference ref(NetworkInformation ni) {
            return ProfileData.ref_project(ni.projectKey);
        }
    }

    public static class ProjectCacheAdapter extends BranchAdapter<ProjectCache> {

        public final String projectKey;

        public ProjectCacheAdapter(String projectKey) {
            super(ref(projectKey), ProjectCache.class);
            this.projectKey = projectKey;
        }

        private static DatabaseReference ref(String key) {
            // The cache lives at the child cache of the project's reference.
            return ProjectAdapter.ref(key).child("cache");
        }

    }

    public static class UserProjectAdapter extends BranchAdapter<ProjectUserDataJSON>
    {
        public final String projectKey;

        public UserProjectAdapter(String userKey, String projectKey)
        {
            super(ref(userKey, projectKey), ProjectUserDataJSON.class);
            this.projectKey = projectKey;
        }

        /**
         * Shares the folder with ProjectAdapter.saveFileCache and differs only by the userProject
         * file name, so both files can sit side by side.
         */
        public static void saveFileCache(String projectKey, ProjectUserDataJSON data) throws IOException {
            FilesHelper.ensureFolderCreated(FilesHelper.getJSonCacheFolder(), projectKey);
            File jsonFile = new File(FilesHelper.getJSonCacheFolder().getPath() + "/" + projectKey + "/" + FilesHelper.FileTags.userProject.toString());
            FilesHelper.writeFile__JSON(jsonFile, data);
        }

        private static DatabaseReference ref(String userKey, String projectKey) {
            // Built from ref_otherUserProjects for the given user key, then the project key.
            return ProfileData.ref_otherUserProjects(userKey).child(projectKey);
        }

        public DatabaseReference childRef__sharedInfo_LastAccess()
        {
            // The path is written out as text, matching the names of ProjectUserDataJSON's
            // sharedInfo and lastAccess constants rather than being built from them.
            return ref.child("sharedInfo/lastAccess");
        }
    }

    public static class ParticipantsAdapter extends BranchArrayAdapter<ProjectParticipant_JSON> {
        public final String projectKey;

        public ParticipantsAdapter(String projectKey) {
            super(ref(projectKey), ProjectParticipant_JSON.class);
            this.projectKey = projectKey;
        }

        private static DatabaseReference ref(String projectKey) {
            return ProfileData.ref_participants(projectKey);
        }
    }
}
