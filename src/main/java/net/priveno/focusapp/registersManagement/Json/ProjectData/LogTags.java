/*
 * Lists the tags of a project log entry: the outer constants key ProjectLog_JSON's fields, and the
 * nested Info constants key its info sub-branch.
 */
package net.priveno.focusapp.registersManagement.Json.ProjectData;

 enum LogTags{
    time, author, authorFirstName, authorLastName, type, info;
    enum Info{
        deviceAddress,
        deviceName,
        deviceType,
        deviceTypeBefore,
        deviceVersion,
        deviceVersionBefore,
        targetDevices;

    }
}
