/*
 * Keeps one local-mode project on the device in a private JSON file, and holds it in the project
 * property while it is open. open parses that file, and when the file is missing it calls create
 * instead. create first tries to migrate a project left in an older format (a Java-serialized map
 * in a subfolder), then writes the file. save and close write the project back, and close and
 * delete clear it. Every instance reads and writes the same file name and compares equal to every
 * other, and the project property gates each operation.
 */
package com.tellebex.focus.utilities

import android.content.Context
import com.google.gson.GsonBuilder
import com.tellebex.focus.MainApplication
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.focus.Project
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.ObjectInputStream

class ProjectLocalModeDocument: ProjectDocument {
    companion object {
        /**
         * Resolved by openFileInput/openFileOutput inside the app's private files directory, so
         * every instance reads and writes the same file.
         */
        private const val LOCAL_MODE_FILENAME = "LocalProject.json"

        /**
         * Folder under filesDir that holds the older serialized project; it is deleted after a
         * successful conversion, so migration happens at most once.
         */
        private const val OLD_LOCAL_MODE_FOLDER = "guestModeCache"
        private const val OLD_LOCAL_MODE_FILENAME = "projectData"
    }

    override var project: Project? = null

    override var name: String = ""

    /**
     * Parses the stored JSON into a CloudProject and pairs it with a blank user record to build
     * the in-memory Project.
     */
    override fun open(strict: Boolean, completion: (ProjectDocumentError?) -> Unit) {
        try {
            MainApplication.instance!!.openFileInput(LOCAL_MODE_FILENAME).use { stream ->
                val gson = GsonBuilder()
                    .create()
                val cloudData = gson.fromJson(stream.reader(), CloudDataManager.CloudProject::class.java)
                // The same blank user record is built when importing the old format, so both load
                // paths yield projects with identical user data.
                val cloudUserData = CloudDataManager.CloudUserProject("", "", null, null, null, false)
                project = Project(cloudData, cloudUserData)
            }
            // Reached only after parsing succeeded and project was assigned; a parse failure jumps
            // to the generic catch with project left as it was.
            completion(null)
        }
        catch (_: FileNotFoundException) {
            // No file yet means first use: create migrates old data or starts an empty Project and
            // writes the file, so later opens take the normal path.
            create("", { success ->
                if (!success) {
                    completion(ProjectDocumentError.ERROR)
                }
                else {
                    completion(null)
                }
            })
        }
        catch (e: Exception) {
            // Malformed JSON or other I/O errors end here, and no fallback to create is attempted.
            completion(ProjectDocumentError.ERROR)
        }
    }

    /**
     * Reports false when nothing is open; otherwise clears project, saving first unless changes
     * are discarded.
     */
    override fun close(discardChanges: Boolean, completion: ((Boolean) -> Unit)?) {
        val project = this.project

        if (project == null) {
            completion?.invoke(false)
        }
        else {
            if (discardChanges) {
                this.project = null
                completion?.invoke(true)
            }
            else {
                // project is cleared whatever save reports, and the caller receives that save
                // result.
                save { success ->
                    this.project = null
                    completion?.invoke(success)
                }
            }
        }
    }

    /**
     * Only works when no project is loaded; with one already open it reports false without
     * touching the file.
     */
    override fun create(name: String, completion: (Boolean) -> Unit) {
        if (project == null) {
            //before creating the new project, first check if we have a copy of a
            //project that was saved in the old local mode format. If these older
            //files exist, create a project that use the values from the old,
            //and then delete those old files.

            val project = importOldProject() ?: Project()

            //save the new local mode project immediately
            try {
                // MODE_PRIVATE truncates any existing file, so this fully replaces earlier
                // contents.
                MainApplication.instance!!.openFileOutput(LOCAL_MODE_FILENAME, Context.MODE_PRIVATE).use { stream ->
                    val json = GsonBuilder()
                        .create()
                        .toJson(project.cloudProjectValue(740))

                    stream.write(json.toByteArray())
                }

                // Assigned only after the write succeeded, so a failed write leaves project null
                // and completion(false) is sent.
                this.project = project
                completion(true)
            }
            catch (e: Exception) {
                completion(false)
            }
        }
        else {
            completion(false)
        }
    }

    override fun save(completion: (Boolean) -> Unit) {
        val project = this.project
        if (project == null) {
            completion(false)
        }
        else {
            // Skips serializing entirely when nothing changed, which the next branch treats as a
            // successful save.
            val cloudProjectData = if (project.hasUnsavedChanges) project.cloudProjectValue(740) else null

            if (cloudProjectData == null) {
                completion(true)
            }
            else {
                try {
                    // Rewrites the whole file with the current cloud value rather than appending.
                    MainApplication.instance!!.openFileOutput(LOCAL_MODE_FILENAME, Context.MODE_PRIVATE).use { stream ->
                        val json = GsonBuilder()
                            .create()
                            .toJson(cloudProjectData)

                        stream.write(json.toByteArray())
                    }
                    completion(true)
                }
                catch (e: Exception) {
                    completion(false)
                }
            }
        }
    }

    /**
     * Clears the loaded project and removes the file; completion gets Context.deleteFile's result,
     * which is false when no file existed.
     */
    override fun delete(completion: (Boolean) -> Unit) {
        if (project != null) {
            project = null
        }

        val success = MainApplication.instance!!.deleteFile(LOCAL_MODE_FILENAME)
        completion(success)
    }

    override fun toString(): String {
        return this.javaClass.toString() + ": " + name
    }

    /**
     * Equality ignores name and project, so any two local-mode documents count as the same
     * document.
     */
    override fun equals(other: Any?): Boolean {
        return other is ProjectLocalModeDocument
    }

    /**
     * Uses the class's hash so that equal instances, which all instances are, share one hash code.
     */
    override fun hashCode(): Int {
        return ProjectLocalModeDocument::class.java.hashCode()
    }

    //used for importing the older project file when using local mode
    private fun importOldProject(): Project? {
        // Called from create outside its try block, so an exception while reading or converting
        // the old file is not turned into completion(false).
        val filesDir = MainApplication.instance!!.filesDir
        val diric = File(filesDir, OLD_LOCAL_MODE_FOLDER)
        val file = File(diric, OLD_LOCAL_MODE_FILENAME)

        // Returns null when no old file exists, letting create fall back to a fresh Project.
        if (file.exists()) {
            // The old file is a Java-serialized HashMap read back with ObjectInputStream; its
            // contents are not checked before the cast.
            @Suppress("UNCHECKED_CAST")
            val dictionary = FileInputStream(file).use { inputStream ->
                ObjectInputStream(inputStream).use { objInputStream ->
                    objInputStream.readObject() as HashMap<String, Any?>
                }
            }

            // A fresh Project supplies location and serial com settings, and a fresh System
            // supplies layout defaults, for fields the old format lacks.
            val jsonBase = Project().cloudProjectValue(740)
            val defaultSystem = com.tellebex.focus.focus.System().cloudProjectSystemValue()

            val gson = GsonBuilder().create()
            // Re-encoding the loosely typed map as JSON and parsing it into OldLocalProject turns
            // it into typed fields in one step.
            val json = gson.toJson(dictionary)
            val oldCloudProject = gson.fromJson(json, OldLocalProject::class.java)

            val devices = mutableMapOf<Int, CloudDataManager.CloudProject.Device>()
            // Old device keys are strings and become Int keys; a key such as "12" maps to 12,
            // while a non-numeric key throws NumberFormatException.
            for ((k, v) in oldCloudProject.devices) {
                devices[k.toInt()] = CloudDataManager.CloudProject.Device(type = v.type, prlFragment = v.prlFragment)
            }

            val schedules = oldCloudProject.networkController.schedules.map { item ->
                CloudDataManager.CloudProject.NetworkController.Schedule(
                    name = item.name,
                    prlFragment = item.prlFragment
                )
            }.toTypedArray()

            val calendars = oldCloudProject.networkController.calendars.map { item ->
                CloudDataManager.CloudProject.NetworkController.Calendar(
                    name = item.name,
                    prlFragment = item.prlFragment
                )
            }.toTypedArray()

            val controllerDevices = oldCloudProject.networkController.devices.map { item ->
                CloudDataManager.CloudProject.NetworkController.Device(
                    prlFragment = item.prlFragment
                )
            }.toTypedArray()

            val alarms = oldCloudProject.networkController.alarms.map { item ->
                CloudDataManager.CloudProject.NetworkController.Alarm(
                    prlFragment = item.prlFragment
                )
            }.toTypedArray()

            val datalogs = oldCloudProject.networkController.datalogs.map { item ->
                CloudDataManager.CloudProject.NetworkController.Datalog(
                    prlFragment = item.prlFragment
                )
            }.toTypedArray()

            val networkController = CloudDataManager.CloudProject.NetworkController(
                address = oldCloudProject.networkController.address,
                schedules = schedules,
                calendars = calendars,
                devices = controllerDevices,
                alarms = alarms,
                datalogs = datalogs,
                emails = oldCloudProject.networkController.emails
            )

            // Systems come out in systemOrder; an id with no entry in systems is dropped, so order
            // ["a","b"] with only "b" stored yields one system keyed "b".
            val systems = oldCloudProject.systemOrder.mapNotNull { uuid ->
                val system = oldCloudProject.systems[uuid] ?: return@mapNotNull null
                // master and name come from the old system, slaves fall back to the default when
                // null, and background, position and size always use defaults.
                CloudDataManager.CloudProject.System(
                    key = uuid,
                    background = defaultSystem.background,
                    master = system.master,
                    name = system.name,
                    netViewPos = defaultSystem.netViewPos,
                    viewSize = defaultSystem.viewSize,
                    slaves = system.slaves ?: defaultSystem.slaves
                )
            }.toTypedArray()

            // The old format has no background, location or serial com settings; location and
            // serial com settings are taken from a fresh Project's cloud value.
            val cloudProject = CloudDataManager.CloudProject(
                devices = devices,
                background = null,
                networkController = networkController,
                ip1 = oldCloudProject.info.ip1,
                ip2 = oldCloudProject.info.ip2,
                location = jsonBase.location,
                savedVersion = oldCloudProject.info.savedVersion,
                serialComSettings = jsonBase.serialComSettings,
                systems = systems
            )
            val cloudUserProject = CloudDataManager.CloudUserProject("", "", null, null, null, false)
            // Built from the converted cloud data exactly as open builds a project from the JSON
            // file.
            val project = Project(cloudProject, cloudUserProject)

            // The whole old folder is removed so the next create finds no old file and skips
            // migration.
            diric.deleteRecursively()

            return project
        }

        return null
    }

    //this struct is only used for importing projects from the older app version's local mode, and it's used for when saved project files were saved in this format
    data class OldLocalProject (
        var devices: Map<String, OldLocalProject.Device>,
        var systems: Map<String, OldLocalProject.System>,
        var systemOrder: Array<String>,
        var networkController: OldLocalProject.NetworkController,
        var info: OldLocalProject.Info
    ){
        /**
         * Copied into a CloudProject device; its string key in the enclosing map becomes the
         * integer device key.
         */
        data class Device (
            var type: Int,
            var prlFragment: String
        )
        /**
         * master and slaves may be absent in old data; a null slaves array is replaced by the
         * default system's slaves.
         */
        data class System (
            var master: Int?,
            var name: String,
            var slaves: Array<Int>?
        )
        /**
         * address and emails carry over directly, and each other array is converted item by item
         * into its CloudProject counterpart.
         */
        data class NetworkController (
            var address: Int,
            var schedules: Array<OldLocalProject.NetworkController.Schedule>,
            var calendars: Array<OldLocalProject.NetworkController.Calendar>,
            var devices: Array<OldLocalProject.NetworkController.Device>,
            var alarms: Array<OldLocalProject.NetworkController.Alarm>,
            var datalogs: Array<OldLocalProject.NetworkController.Datalog>,
            var emails: Array<String>
        ){
            data class Schedule (
                var name: String,
                var prlFragment: String
            )
            data class Calendar (
                var name: String,
                var prlFragment: String
            )
            data class Device (
                var prlFragment: String
            )
            data class Alarm (
                var prlFragment: String
            )
            data class Datalog (
                var prlFragment: String
            )
        }
        /**
         * Provides the only project metadata the old format stored: both IP strings and the saved
         * version.
         */
        data class Info (
            var ip1: String,
            var ip2: String,
            var savedVersion: Int
        )
    }
}
