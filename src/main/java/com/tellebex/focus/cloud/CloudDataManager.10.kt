package com.tellebex.focus.cloud

object CloudDataManager {

   /********************************************/
   /*** Public Nested Interfaces and Classes ***/
   /********************************************/

   enum class CloudResponseResult {
      UNKNOWN, DONE, ACTION_REQUIRED, busy, locked, needPassword, needPin, checksumError,
      missingTime, messageTimeTooOld, messageTimeInTheFuture, noObjectReceived, fileWritten, invalidFileItem, invalidFileFile,
      invalidCommand, invalidHttpCommand, invalidUserLogin, invalidLoginState
   }

   enum class DialNodeAction {
      adjust, cancel, release, reservedAlbany, after, pulse, step, pulseOn, pulseOff, startChime, stopChime, release2, adjustOverride002
   }

   data class CloudProject(
      var devices: Map<Int, Device>,
      var background: Background,
      var projectId: String,
      var projectName: String,
      var location: Location,
      var systemType: Int,
      var serialComSettings: SerialComSettings
   ) {
      /**
       * This is the number of entries, not the highest devNum. Keys can be sparse, such as 1, 5
       * and 9 giving 3, so looping 0 until devcount can miss devices.
       */
      val devcount: Int get() = devices.size
      /**
       * Callers should check devices.containsKey first. A missing key raises NullPointerException,
       * not NoSuchElementException.
       */
      fun getDevice(devNum: Int): Device = devices[devNum]!!  // Throws if not found

      data class SerialComSettings(var baudRate : Int, var parity : Int, var stopBits : Int, var telNo : String)
      data class Device(val devNum: Int, val userLabel: String, val type: String, val conType: String, val address: String?)
      data class Location(var street: String, var city: String, var state: String, var country: String,
                          var coordinates: Coordinates?) {
         data class Coordinates(var latitude: Double, var longitude: Double)
      }

      /**
       * Because the properties are Arrays, the generated equals and hashCode compare them by
       * reference. Two instances with identical contents are therefore unequal.
       */
      data class NetworkController(
         var address: Int,
         var schedules: Array<Schedule>,
         var calendars: Array<Calendar>,
         var devices: Array<Device>,
         var alarms: Array<Alarm>,
         var datalogs: Array<Datalog>,
         var emails: Array<String>
      ) {
         data class Schedule(var name: String, var prlFragment: String)
         data class Calendar(var name: String, var prlFragment: String)
         data class Device(var prlFragment: String)
         data class Alarm(var prlFragment: String)
         data class Datalog(var prlFragment: String)
      }
   }


}
