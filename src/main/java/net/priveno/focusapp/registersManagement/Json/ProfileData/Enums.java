/*
 * Holds the two package-private key sets for profile data: the interest areas used by
 * Usr_Interests and the profile field tags used by UserData_JSON.
 */
package net.priveno.focusapp.registersManagement.Json.ProfileData;

class Enums {
    enum E_UserInterests {
        HVAC,
        DDC,
        ZONING,
        PRIVENO_RACING,
        CALIBRATION,
        MOBILE_SOLUTIONS,
        TRAINING,;

    }


    public enum E_ProfileTags{
        city,
        state,
        country,
        company,
        email,
        firstName,
        lastName,
        useMetric,
        useMilitaryTime,
        lastProject,
        newSoftwareAlert,
        occupation;

    }

}
