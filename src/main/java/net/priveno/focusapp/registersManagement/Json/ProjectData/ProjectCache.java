/*
 * Keeps a summary branch for a project: system and device counts, creation and last-modification
 * timestamps, and a copy of the project location. updateFromInfo fills the location and counts
 * from a ProjectDataJson. describeCache turns the two counts into two lines of text.
 */
package net.priveno.focusapp.registersManagement.Json.ProjectData;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;

public class ProjectCache extends JNode.BranchNode<ProjectCache.CacheTags> {


    public enum CacheTags{ location, systemCount, deviceCount, creation , lastModification}

    public final JNode.RegNode<Integer> systemCount = intReg(CacheTags.systemCount, 0);
    public final JNode.RegNode<Integer> deviceCount = intReg(CacheTags.deviceCount, 0);
    public final JNode.TimestampNode creation = timestampReg(CacheTags.creation);
    public final JNode.TimestampNode lastModification = timestampReg(CacheTags.lastModification);
    public final ProjectDataJson.Info.Location location = branch(CacheTags.location, ProjectDataJson.Info.Location.class);

  /**
   * Replaces the cached location with project.info.location rather than merging it, then writes
   * the current sizes of the systems and devices maps. Neither timestamp is touched here.
   */
  public   void updateFromInfo(ProjectDataJson project) {
      location.copyFrom(project.info.location, JNode.Behaviour.replace);
      systemCount.write(project.systems.size());
      deviceCount.write(project.devices.size());
  }

    /**
     * Puts the device count first, then a newline, then the system count; for example "<device
     * label>3\n<system label>2". The S.F flags format each localized label.
     */
    public String describeCache() {
        return S.getString(R.string.device, S.F.C1, S.F.PL, S.F.ACS) + String.valueOf(deviceCount.read()) + "\n"
                + S.getString(R.string.system, S.F.C1, S.F.PL, S.F.ACS) + String.valueOf(systemCount.read());

    }
}
