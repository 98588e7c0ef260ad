/*
 * Drives an account screen that either signs up a new user or edits the signed-in user's profile,
 * depending on the navigation arguments. Its table rows are backed by the wrapper fields, and
 * onSave reads those wrappers to build or update a CloudDataManager.UserInfo. initializeWrappers
 * fills the country list from CloudDataManager and then requests states, which end up in the
 * states map. When the country row changes, updateStates swaps in that country's states. Changing
 * the email or password and closing the account each go through the authenticate re-login dialog
 * first.
 */
package com.tellebex.focus.ui.fragments

import android.content.DialogInterface
import android.text.InputType
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.firebase.auth.AuthResult
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.table.BoolWrapper
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.TableFragment
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.utilities.ArrayStringWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedWrapper
import com.tellebex.focus.utilities.safeNavigate
import kotlinx.coroutines.launch
import java.util.UUID

/** Account Fragment.
 *
 * @property createAccount True if this fragment is being used to create an account.
 */
class AccountFragment : TableFragment() {
    /**
     * Chooses the branch in onSave: true creates a Firebase user and adds a user record; false
     * updates readUserInfo. It defaults to false in init and is only overwritten when navigation
     * arguments are present.
     */
    var createAccount : Boolean

    /**
     * Each wrapper holds one row's value; onSave reads StringWrapper.stringValue,
     * ArrayStringWrapper.key, EnumSignedWrapper.enumValue and BoolWrapper.boolValue from them.
     */
    internal val firstName : StringWrapper
    internal val lastName : StringWrapper
    /**
     * Starts with no entries, so the occupation key sent on save depends on entries supplied
     * elsewhere.
     */
    internal val occupation : ArrayStringWrapper

    internal val company : StringWrapper
    /**
     * Saved as a boolean: only Units.METRIC gives useMetric = true, and anything else, including
     * no selection, gives false.
     */
    internal val units : EnumSignedWrapper<Units>

    internal val city : StringWrapper
    /**
     * Starts empty; updateStates replaces its array with the entries for the selected country, or
     * with an empty array when that country has none.
     */
    internal val state : ArrayStringWrapper
    /**
     * Starts empty and is filled asynchronously by the countries callback in initializeWrappers,
     * with Canada and the United States first.
     */
    internal val country : ArrayStringWrapper
    internal val receiveMarketingEmails : BoolWrapper

    internal val email: StringWrapper
    /**
     * The password and its confirmation are read only on the create-account path of onSave, which
     * requires them to match and be at least 8 characters.
     */
    internal val password : StringWrapper
    internal val passwordConfirm : StringWrapper

    internal var readSuccessful : Boolean

    /**
     * The row whose updates trigger updateStates; while this is null, elementUpdated never
     * refreshes the state list.
     */
    internal var countryElement : SelectionElement? = null

    /**
     * Maps a country key to its state entries; updateStates looks up country.key here, and a
     * missing key yields an empty state list.
     */
    internal var states = mutableMapOf<String, Array<ArrayStringWrapper.ArrayEntry>>()

    /**
     * The profile that the edit path of onSave changes in place and writes back; if it is null,
     * saving fails with the write-failure alert.
     */
    internal var readUserInfo : CloudDataManager.UserInfo? = null

    /**
     * Adds the account menu items before handing the menu to the base class.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.account_menu,menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Only the groups item is handled here; it navigates to the groups screen and returns true to
     * consume the click, and every other item goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if(item.itemId == R.id.action_groups){
            findNavController().safeNavigate(AccountFragmentDirections.actionAccountFragmentToGroupsFragment())
            true
        }
        else{
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Sets starting values for every val wrapper; createAccount stays false unless
     * initializeWrappers finds navigation arguments.
     */
    init{
        modal = true

        createAccount = false

        firstName = StringWrapper()
        lastName = StringWrapper()
        occupation = ArrayStringWrapper(arrayOf())

        company = StringWrapper()
        units = EnumSignedWrapper(Units.Companion)

        city = StringWrapper()
        state = ArrayStringWrapper(arrayOf())
        country = ArrayStringWrapper(arrayOf())
        receiveMarketingEmails = BoolWrapper()

        email = StringWrapper()
        password = StringWrapper()
        passwordConfirm = StringWrapper()

        readSuccessful = false
    }

    /**
     * Button identifiers matched in buttonElement; a button with any other identifier does
     * nothing.
     */
    companion object{
        internal const val IDENTIFIER_CHANGE_EMAIL = "ChangeEmail"
        internal const val IDENTIFIER_CHANGE_PASSWORD = "ChangePassword"
        internal const val IDENTIFIER_CLOSE_ACCOUNT = "CloseAccount"
    }

    /**
     * Runs the base initialization, reads createAccount from the arguments bundle, then starts the
     * asynchronous country fetch. The state fetch is chained inside that callback.
     */
    override fun initializeWrappers() {
        super.initializeWrappers()

        val args = arguments
        if(args != null){
            val accountArgs = AccountFragmentArgs.fromBundle(args)

            createAccount = accountArgs.createAccount
        }

        // The callback still requests states when countries is null; the country list then simply
        // stays empty.
        CloudDataManager.getPublicDefinitionCountries(fun (countries: Array<CloudDataManager.Country>?){
            if (countries != null) {
                // Canada and the United States are listed first, then every other country
                val usAndCa = arrayOf("CA", "US")
                // Sorts with CountryNameComparator, then keeps only CA and US, and appends the
                // sorted remainder. Example: if sorting gives BR, CA, FR, US, the result is CA,
                // US, BR, FR. The order within the first pair follows the comparator, not the
                // usAndCa array.
                val countryArray = countries.sortedWith(CountryNameComparator()).filter {
                    usAndCa.contains(it.key)
                } + countries.sortedWith(CountryNameComparator()).filterNot {
                    usAndCa.contains(it.key)
                }

                // The index i numbers entries 0..n-1 in display order, so CA or US, when present,
                // take the lowest indices.
                var countryList = arrayOf<ArrayStringWrapper.ArrayEntry>()
                for((i, country) in countryArray.withIndex())
                    countryList += ArrayStringWrapper.ArrayEntry(i, country.key, country.name)

                country.array = countryList
            }

            // This request starts only after the country array has been assigned, or skipped for a
            // null list.
            CloudDataManager.getPublicDefinitionStates(StatesCallback(this))
        })
    }

    /**
     * States are refreshed before the base class handles the update, so the state row already
     * holds the new country's list when the elements reload. Every update, not only country
     * changes, ends with reloadCurrentElements(true).
     */
    override fun elementUpdated(element: UUID) {
        if(countryElement != null && element == countryElement!!.uuid){
            updateStates()
        }

        super.elementUpdated(element)

        reloadCurrentElements(true)
    }

    /**
     * Each of the three actions needs re-authentication. For email and password it happens before
     * their dialogs are shown; for closing the account it follows a confirmation dialog.
     */
    override fun buttonElement(identifier: String) {
        when(identifier){
            IDENTIFIER_CHANGE_EMAIL -> {
                // The change-email dialog is only built when re-authentication reports success; a
                // false result does nothing further here.
                authenticate{ authSuccess: Boolean ->
                    if (authSuccess) {
                        val dialogBuilder = AlertDialog.Builder(requireContext())

                        dialogBuilder.setTitle(R.string.alert_title_changeemailaddress)

                        dialogBuilder.setMessage(R.string.alert_message_changeemailaddress)

                        val nameLayout = LinearLayout(requireContext())
                        nameLayout.orientation = LinearLayout.VERTICAL

                        val emailField = EditText(requireContext())
                        // The email input type is combined with the text class so the keyboard
                        // shows email-specific keys.
                        emailField.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
                        emailField.setHint(R.string.generic_email)
                        nameLayout.addView(emailField)

                        val emailFieldConfirm = EditText(requireContext())
                        emailFieldConfirm.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
                        emailFieldConfirm.setHint(R.string.generic_emailconfirm)
                        nameLayout.addView(emailFieldConfirm)

                        emailField.requestFocus()

                        dialogBuilder.setView(nameLayout)

                        dialogBuilder.setNegativeButton(R.string.alert_button_cancel, null)

                        dialogBuilder.setPositiveButton(R.string.alert_button_validate) { dialog: DialogInterface, which: Int ->
                            val email = emailField.text.toString().trim()
                            val emailConfirm = emailFieldConfirm.text.toString().trim()

                            if(email.isNotEmpty() && emailConfirm.isNotEmpty() && email.length >= 5 &&emailConfirm.length >= 5){
                                if(email == emailConfirm) {
                                    val firebaseUser = CloudDataManager.authCurrentUser
                                    if (firebaseUser != null)
                                        // The new address is passed to EmailChangeCallback with
                                        // the fragment; the result of the update is handled there.
                                        CloudDataManager.userUpdateEmail(firebaseUser, email, EmailChangeCallback(this, email))
                                    else
                                        AlertDialog.Builder(requireContext())
                                            .setTitle(R.string.alert_title_error)
                                            .setMessage(R.string.alert_message_emailaddresschangefailure)
                                            .setPositiveButton(R.string.alert_button_ok, null)
                                            .create().show()
                                }
                                else
                                    AlertDialog.Builder(requireContext())
                                        .setTitle(R.string.alert_title_error)
                                        .setMessage(R.string.alert_message_emailaddressesdonotmatch)
                                        .setPositiveButton(R.string.alert_button_ok, null)
                                        .create().show()
                            }
                            else
                                AlertDialog.Builder(requireContext())
                                    .setTitle(R.string.alert_title_error)
                                    .setMessage(R.string.alert_message_invalidemailaddress)
                                    .setPositiveButton(R.string.alert_button_ok, null)
                                    .create().show()
                        }

                        // The soft-input mode is set on the created dialog before show, so the
                        // keyboard opens with the dialog.
                        val dialog = dialogBuilder.create()
                        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                        dialog.show()
                    }
                }
            }
            IDENTIFIER_CHANGE_PASSWORD -> {
                authenticate{ authSuccess: Boolean ->
                    if(authSuccess) {
                        val dialogBuilder = AlertDialog.Builder(requireContext())

                        dialogBuilder.setTitle(R.string.alert_title_changepassword)

                        // The minimum of 8 is formatted into the message and matches the length
                        // check applied when the dialog is validated.
                        dialogBuilder.setMessage(String.format(getString(R.string.alert_message_changepassword), 8))

                        val nameLayout = LinearLayout(requireContext())
                        nameLayout.orientation = LinearLayout.VERTICAL

                        val passwordField = EditText(requireContext())
                        passwordField.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                        passwordField.setHint(R.string.generic_password)
                        nameLayout.addView(passwordField)

                        val passwordFieldConfirm = EditText(requireContext())
                        passwordFieldConfirm.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                        passwordFieldConfirm.setHint(R.string.generic_passwordconfirm)
                        nameLayout.addView(passwordFieldConfirm)

                        passwordField.requestFocus()

                        dialogBuilder.setView(nameLayout)

                        dialogBuilder.setNegativeButton(R.string.alert_button_cancel, null)

                        dialogBuilder.setPositiveButton(R.string.alert_button_validate) { dialog: DialogInterface, which: Int ->
                            val password = passwordField.text.toString()
                            val passwordConfirm = passwordFieldConfirm.text.toString()

                            if(password.isNotEmpty() && passwordConfirm.isNotEmpty() && password.length >= 8 && passwordConfirm.length >= 8){
                                if(password == passwordConfirm){
                                    val firebaseUser = CloudDataManager.authCurrentUser
                                    if(firebaseUser != null)
                                        // The update's outcome is handled by
                                        // PasswordChangeCallback, which receives the fragment.
                                        CloudDataManager.userUpdatePassword(firebaseUser, password, PasswordChangeCallback(this))
                                    else
                                        AlertDialog.Builder(requireContext())
                                            .setTitle(R.string.alert_title_error)
                                            .setMessage(R.string.alert_message_passwordchangefailure)
                                            .setPositiveButton(R.string.alert_button_ok, null)
                                            .create().show()
                                }
                                else
                                    AlertDialog.Builder(requireContext())
                                        .setTitle(R.string.alert_title_error)
                                        .setMessage(R.string.alert_message_passwordsdonotmatch)
                                        .setPositiveButton(R.string.alert_button_ok, null)
                                        .create().show()
                            }
                            else
                                AlertDialog.Builder(requireContext())
                                    .setTitle(R.string.alert_title_error)
                                    .setMessage(R.string.alert_message_invalidpassword)
                                    .setPositiveButton(R.string.alert_button_ok, null)
                                    .create().show()
                        }

                        val dialog = dialogBuilder.create()
                        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                        dialog.show()
                    }
                }
            }
            // Asks for confirmation first. Only Proceed starts authenticate, with
            // AccountCloseCallback passed as its (Boolean) -> Unit completion.
            IDENTIFIER_CLOSE_ACCOUNT -> {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_closeaccount)
                    .setMessage(R.string.alert_message_closeaccount)
                    .setNegativeButton(R.string.alert_button_cancel, null)
                    .setPositiveButton(R.string.alert_button_proceed) { dialog: DialogInterface, which: Int ->
                        authenticate(AccountCloseCallback(this))
                    }
                    .create().show()
            }
        }
    }

    /**
     * Looks up the selected country's key in states. Example: a key with no entry leaves the state
     * row with an empty array rather than the previous country's states.
     */
    internal fun updateStates(){
        val stateList = states[country.key]

        state.array = stateList ?: arrayOf()
    }

    /**
     * Shown from the authCreateUser callback when no AuthResult comes back.
     */
    internal fun showAccountCreationFailureError(){
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.alert_title_error)
            .setMessage(R.string.alert_message_accountcreationfailure)
            .setPositiveButton(R.string.alert_button_ok, null)
            .create().show()
    }

    /**
     * Shown by the edit path of onSave when there is no signed-in user, no loaded profile, or
     * updateInfo fails.
     */
    internal fun showAccountWriteFailureError(){
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.alert_title_error)
            .setMessage(R.string.alert_message_accountwritefailure)
            .setPositiveButton(R.string.alert_button_ok, null)
            .create().show()
    }

    /**
     * Prompts for email and password, then re-authenticates the current Firebase user with those
     * credentials. Blank input or no signed-in user shows an alert and calls completion(false).
     * Otherwise AuthenticateCallback receives completion and reports the outcome. Cancel closes
     * the dialog without calling completion at all.
     */
    internal fun authenticate(completion: (Boolean) -> Unit){
        val dialogBuilder = AlertDialog.Builder(requireContext())

        dialogBuilder.setTitle(R.string.alert_title_authenticationrequired)

        dialogBuilder.setMessage(R.string.alert_message_authenticationrequired)

        val lay = LinearLayout(requireContext())
        lay.orientation = LinearLayout.VERTICAL

        val emailField = EditText(requireContext())
        emailField.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
        emailField.setHint(R.string.generic_email)
        lay.addView(emailField)

        val passwordField = EditText(requireContext())
        passwordField.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        passwordField.setHint(R.string.generic_password)
        lay.addView(passwordField)

        emailField.requestFocus()

        dialogBuilder.setView(lay)

        dialogBuilder.setNegativeButton(R.string.alert_button_cancel, null)

        dialogBuilder.setPositiveButton(R.string.alert_button_validate) { dialog: DialogInterface, which: Int ->
            val email = emailField.text.toString().trim()
            val password = passwordField.text.toString()

            // Only emptiness is checked here; the email is trimmed first, but a password of just
            // spaces counts as non-empty.
            if(email.isNotEmpty() && password.isNotEmpty()){
                val firebaseUser = CloudDataManager.authCurrentUser
                if(firebaseUser != null){
                    // Builds an email/password credential through CloudDataManager for the
                    // reauthentication call.
                    val creds = CloudDataManager.emailAuthProviderCredential(email, password)
                    CloudDataManager.userReauthenticate(firebaseUser, creds, AuthenticateCallback(this, completion))
                }
                else {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.alert_title_error)
                        .setMessage(R.string.alert_message_authenticationfailure)
                        .setPositiveButton(R.string.alert_button_ok, null)
                        .create().show()

                    completion(false)
                }
            }
            else {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_error)
                    .setMessage(R.string.alert_message_invalidvalue)
                    .setPositiveButton(R.string.alert_button_ok, null)
                    .create().show()

                completion(false)
            }
        }

        val dialog = dialogBuilder.create()
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
    }

    /**
     * Reports to completion with (success, null) on every path. Each failure shows an alert first,
     * except for a failed account creation, where completion(false, null) is called right away
     * while the alert is queued on the UI thread. Failed checks return early, so no cloud call is
     * made.
     */
    override fun onSave(completion: (Boolean, Any?) -> Unit) {
        if(createAccount){
            // Create path checks, in order: all five required fields are filled, password equals
            // confirmation, password has at least 8 characters. Example: "abc" entered twice
            // passes the first two checks and fails the length check.
            if(firstName.stringValue.isEmpty() || lastName.stringValue.isEmpty() ||
                email.stringValue.isEmpty() || password.stringValue.isEmpty() || passwordConfirm.stringValue.isEmpty()) {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_error)
                    .setMessage(R.string.alert_message_createfieldsrequired)
                    .setPositiveButton(R.string.alert_button_ok, null)
                    .create().show()

                completion(false, null)

                return
            }

            if(password.stringValue != passwordConfirm.stringValue){
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_error)
                    .setMessage(R.string.alert_message_passwordsdonotmatch)
                    .setPositiveButton(R.string.alert_button_ok, null)
                    .create().show()

                completion(false, null)

                return
            }

            if(password.stringValue.length < 8){
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_error)
                    .setMessage(String.format(getString(R.string.alert_message_passwordtooshort), 8))
                    .setPositiveButton(R.string.alert_button_ok, null)
                    .create().show()

                completion(false, null)

                return
            }

            // A null AuthResult means creating the user failed; otherwise the profile record is
            // added for the new account.
            CloudDataManager.authCreateUser(email.stringValue, password.stringValue){ result: AuthResult? ->
                if(result != null){
                    // UserInfo is built positionally from the wrappers, with metric units stored
                    // as a boolean and four fields left null. SaveCompletionCallback receives the
                    // auth result, the fragment and the completion.
                    CloudDataManager.addUser(CloudDataManager.UserInfo(city.stringValue, state.key, country.key, company.stringValue, email.stringValue, firstName.stringValue, lastName.stringValue, occupation.key, units.enumValue == Units.METRIC, null, null, null, null, receiveMarketingEmails.boolValue), SaveCompletionCallback(result, this, completion))
                }
                else{
                    // The alert is posted through runOnUiThread so it is shown on the main thread,
                    // whichever thread runs this callback.
                    requireActivity().runOnUiThread{
                        showAccountCreationFailureError()
                    }

                    completion(false, null)
                }
            }
        }
        else{
            // Editing requires only first and last name; every other field may be blank.
            if(firstName.stringValue.isEmpty() || lastName.stringValue.isEmpty()) {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_error)
                    .setMessage(R.string.alert_message_editfieldsrequired)
                    .setPositiveButton(R.string.alert_button_ok, null)
                    .create().show()

                completion(false, null)

                return
            }

            val curUser = CloudDataManager.authCurrentUser
            val curInfo = readUserInfo

            if(curUser == null || curInfo == null){
                showAccountWriteFailureError()

                completion(false, null)

                return
            }

            // Copies the row values into the loaded profile object in place; email is not copied,
            // so it keeps the loaded value.
            curInfo.city = city.stringValue
            curInfo.state = state.key
            curInfo.country = country.key
            curInfo.company = company.stringValue
            curInfo.firstName = firstName.stringValue
            curInfo.lastName = lastName.stringValue
            curInfo.occupation = occupation.key
            curInfo.useMetric = units.enumValue == Units.METRIC
            curInfo.receiveMarketingEmails = receiveMarketingEmails.boolValue

            // Writes under the current user's uid; completion gets true only when updateInfo
            // reports success.
            CloudDataManager.updateInfo(curInfo, curUser.uid) { success: Boolean ->
                if(!success) {
                    showAccountWriteFailureError()

                    completion(false, null)

                    return@updateInfo
                }

                completion(true, null)
            }
        }
    }

    /**
     * value is the integer stored for each unit choice, and res is the string resource used as its
     * label.
     */
    internal enum class Units(val value: Int, val res: Int) {
        METRIC(0, R.string.account_e_units_metric),
        IMPERIAL(1, R.string.account_e_units_imperial);


        /**
         * Shows the localized label, so the display text comes from application resources rather
         * than the constant name.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<Units> {
            /**
             * Lookup by stored integer. Example: fromInt(1) gives IMPERIAL, while fromInt(2) gives
             * null because no constant has that value.
             */
            internal val map = values().associateBy(Units::value)
            fun fromInt(type: Int) = map[type]

            /**
             * linkedWrappers is ignored; the conversion depends only on the stored integer.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): Units? {
                return fromInt(deviceValue)
            }

            /**
             * Returns the constant's value field, the inverse of fromInt for both constants.
             */
            override fun toDeviceValue(value: Units, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<Units> {
                return values()
            }
        }
    }
}
