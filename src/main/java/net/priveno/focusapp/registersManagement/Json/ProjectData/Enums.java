/*
 * Groups the key sets for the project-data JNode branches. The branches pass these constants as
 * the tags of their child fields, so each constant names one stored child.
 */
package net.priveno.focusapp.registersManagement.Json.ProjectData;

public class Enums {

    /**
     * Used by ProjectDataJson.NetController_JSON, which stores routines under schedules, annual
     * routines under calendars and devices-with-schedules under devices.
     */
    enum E_netSched{
        address,
        cloudId,
        schedules,
        calendars,
        devices,
        alarms,
        datalogs,
        emails
    }

    enum  E_advSerialComSettings{
        baudRate, stopBits, parity, telNo
    }


    enum E_projectInfoLocation{
        street, city, state, country, coordinates
    }

    enum E_projectInfo{
        background,
        location,
        ip1,
        ip2,
        remoteCloudConnection,
        /**
         * serialComSettings is the current tag; Info.onHandlePreviousVersion moves data from the
         * older "advSerialComSettings" key onto it.
         */
        savedVersion, serialComSettings,
    }

    /**
     * The networkController constant has the same spelling as the child name used in
     * NetController_JSON.ref.
     */
    public enum E_projectData {
        cache, devices, info, networkController, systems, systemOrder, isDeleted, constantInfo,
    }

}
