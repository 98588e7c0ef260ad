package com.tellebex.focus.table

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.tellebex.fusion.foundation.ComparisonResult
import com.tellebex.fusion.foundation.NumberFormatter
import java.util.UUID

/**
 * Uses the Android PreferenceScreen class to create a list of settings.
 */
open class TableFragment : PreferenceFragmentCompat(), BackButtonHandling, TableProtocol, TableFragmentDelegate {
    /** Optional integer passed in through the fragment arguments. */
    var userInfo: Int? = null

    /** If true, preferences are not selectable unless marked as always selectable. */
    var isReadOnly: Boolean = false

    /** If true, the fragment shows a close icon and a save action. */
    protected var modal: Boolean = false

    /** The sections that make up the table's structure. */
    var sections: MutableList<Section> = mutableListOf()

    private var contextThemeWrapper: ContextThemeWrapper? = null
    private var layoutResId = 0
    private var userContext: Any? = null
    private var linearLayout: LinearLayout? = null

    /** View shown above the preferences. */
    private var headerView: View? = null

    protected var headerScaleToFit: Boolean = false
        set(value) {
            field = value
            setHeaderView(headerView)
        }

    companion object {
        const val USER_INFO_KEY: String = "userInfo"
        const val IS_READ_ONLY_KEY: String = "isReadOnly"

        private const val HEADER_KEY = "header"
        private const val PASSWORD_PLACEHOLDER = "●●●●●"
    }

    /**
     * Reads the user info and read-only flag from the arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val arguments = this.arguments

        if (arguments != null) {
            if (arguments.containsKey(USER_INFO_KEY)) {
                userInfo = arguments.getInt(USER_INFO_KEY)
            }

            if (arguments.containsKey(IS_READ_ONLY_KEY)) {
                isReadOnly = arguments.getBoolean(IS_READ_ONLY_KEY)
            }
        }

        // The arguments are read before super.onCreate, which creates the preferences. Because the
        // table is built later in onCreateView, isReadOnly is already set when selectability is
        // computed.
        super.onCreate(savedInstanceState)
    }

    /**
     * This method should be overridden.
     * It is called after initializeWrappers().
     */
    open fun initializeSections(){
        /* Override to define the sections */
    }

    /**
     * Called before initializeSections().
     */
    open fun initializeWrappers(){

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // This runs after onCreatePreferences, which already ran during onCreate, so
        // preferenceScreen and contextThemeWrapper exist when the sections are turned into
        // preferences.
        fragmentCreated()

        if (modal) {
            (activity as? AppCompatActivity)?.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)
        } else {
            (activity as? AppCompatActivity)?.supportActionBar?.setHomeAsUpIndicator(null)
        }

        setHasOptionsMenu(true)

        this.linearLayout = view as? LinearLayout
        setHeaderView(headerView)

        return view
    }

    /**
     * Sets up the menu options for the Fragment.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (modal) {
            inflater.inflate(R.menu.table_menu, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Responds to menu actions for the Fragment.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                if (modal) {
                    onCancel {
                        // Completions may arrive off the main thread, so navigation is posted to
                        // the UI thread.
                        requireActivity().runOnUiThread {
                            findNavController().popBackStack()
                        }
                    }
                } else {
                    onBackPressed()
                }
                true
            }
            R.id.action_save -> {
                // The screen closes only on a successful save. On failure it stays open, and the
                // error is not shown here.
                onSave { success: Boolean, error: Any? ->
                    if (success) {
                        requireActivity().runOnUiThread {
                            findNavController().popBackStack()
                        }
                    }
                }
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Creates the main PreferenceScreen and resolves the theme.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceScreen = this.preferenceManager.createPreferenceScreen(activity)

        val value = TypedValue()
        activity?.theme?.resolveAttribute(R.attr.preferenceTheme, value, true)

        // Every preference and the resource header are built with this wrapper. setHeaderLayout
        // dereferences it with !!, so it must not be called before this method has run.
        contextThemeWrapper = ContextThemeWrapper(activity, value.resourceId)
    }

    /**
     * Creates the structure of the tableview,
     */
    fun initializePreferences(sections: Array<Section>) {
        preferenceScreen.removeAll()

        // removeAll() also dropped the header, so it is rebuilt from the last stored layout
        // resource. A header set from a View is not rebuilt here, and nothing is added while the
        // stored resource is 0.
        setHeaderLayout(layoutResId, userContext)

        for (section in sections) {
            val screen = PreferenceCategory(contextThemeWrapper)
            screen.key = section.uuid.toString()
            screen.title = section.name
            val isHidden = section.hidden?.invoke() ?: false
            screen.isVisible = !isHidden
            preferenceScreen.addPreference(screen)

            // Add items.
            for (element in section.elements) {
                val visible = !(element.hidden?.invoke() ?: false)
                // Elements with no matching preference type are left out, and their hidden state
                // is ignored.
                val preference = createPreferenceForElement(element, contextThemeWrapper) ?: continue
                // Keys are the element and section UUIDs. refreshPreferences, updatePreferences
                // and the header lookups find rows through these keys.
                preference.key = element.uuid.toString()
                // Values live in the element bindings, so nothing is written to shared
                // preferences.
                preference.isPersistent = false

                // Read-only blocks selection unless the preference carries the "alwaysSelectable"
                // extra, which only ButtonElement and NavigationElement set. A row is enabled only
                // when it is both not disabled and selectable.
                var selectable = preference.isSelectable && !isReadOnly
                val extras = preference.peekExtras()
                if (extras  != null){
                    if (extras.containsKey("alwaysSelectable")){
                        if (extras.getBoolean("alwaysSelectable")) {
                            selectable = true
                        }
                    }
                }
                preference.isEnabled = !element.disabled && selectable
                preference.isSelectable = selectable
                preference.isVisible = visible
                screen.addPreference(preference)
            }
        }
    }

    /**
     * Updates existing preferences with the data contained in the sections array.
     */
    fun refreshPreferences(sections: Array<Section>) {
        for (section in sections) {
            // Add items.
            for (element in section.elements) {
                val preference = preferenceScreen.findPreference<Preference>(element.uuid.toString()) ?: continue
                refreshPreference(preference, element)
                // This starts from the preference's current isSelectable, which an earlier pass
                // may already have cleared. Once false, it comes back only through
                // "alwaysSelectable" or a SelectionElement refresh, which resets isSelectable
                // first.
                var selectable = preference.isSelectable && !isReadOnly
                val extras = preference.peekExtras()
                if (extras  != null){
                    if (extras.containsKey("alwaysSelectable")){
                        if (extras.getBoolean("alwaysSelectable")) {
                            selectable = true
                        }
                    }
                }

                preference.isEnabled = !element.disabled && selectable
                preference.isSelectable = selectable
            }
        }
        // Rebinds the visible rows so the changed summaries and states are drawn.
        this.listView?.adapter?.notifyDataSetChanged()
    }

    /**
     * Updates the tableview to account for changes to the visibilty of elements and/or sections.
     */
    fun updatePreferences(sections: Array<Section>) {
        for (section in sections) {
            // Update section
            val screen = preferenceScreen.findPreference<Preference>(section.uuid.toString()) ?: continue
            val hidden = section.hidden?.invoke() ?: false
            screen.isVisible = !hidden

            // Update elements
            for (element in section.elements) {
                val preference = preferenceScreen.findPreference<Preference>(element.uuid.toString()) ?: continue
                val visible = preference.isVisible
                val elementHidden = element.hidden?.invoke() ?: false
                preference.isVisible = !elementHidden
                // Values are refreshed only when visibility actually flips. A row that becomes
                // visible then shows current binding data, not what it held when it was hidden.
                if (preference.isVisible != visible) {
                    refreshPreference(preference, element)
                }
            }
        }
    }

    /** Callback for when section data has been collected and the form should be initialized. */
    fun sectionsInitialized() {
        initializePreferences(this.sections.toTypedArray())
    }

    fun reloadSections() {
        // Sections are rebuilt, but updateTableView only adjusts preferences whose keys already
        // exist. New elements are not added unless sectionsInitialized() is called.
        this.sections.clear()
        initializeSections()
        this.updateTableView()
    }

    /**
     * Refreshes the values of the current elements, optionally updating their visibility first.
     */
    fun reloadCurrentElements(animated: Boolean = false) {
        if (animated){
            // With animated, visibility is applied first, then values and selectability.
            updateTableView()
            refreshPreferences(this.sections.toTypedArray())
        } else {
            refreshPreferences(this.sections.toTypedArray())
        }
    }


    /**
     * Since this layout is an interpretation of the table data, the data needs to be refreshed.
     */
    fun updateTableView() {
        updatePreferences(this.sections.toTypedArray())
    }

    fun getHeader(): View? {
        val header: Preference? = preferenceScreen.findPreference(HEADER_KEY)
        // Null when there is no header or it is not a ViewPreference.
        return (header as? ViewPreference)?.view
    }

    /**
     * Allows the header layout to repopulate its data.
     */
    fun refreshHeader(user: Any? = null, eventArgs: Any? = null) {
        val header: Preference? = preferenceScreen.findPreference(HEADER_KEY)
        (header as? RefreshableViewPreference)?.refresh(user, eventArgs, userContext)
    }

    /**
     * Sets a header built from a layout resource.
     */
    fun setHeaderLayout(layoutResId: Int, user: Any? = null) {
        // Removing any existing header first keeps at most one preference with the header key.
        preferenceScreen.findPreference<Preference>(HEADER_KEY)?.let { header ->
            preferenceScreen.removePreference(header)
        }

        this.layoutResId = layoutResId
        if (layoutResId != 0) {
            this.userContext = user
            val header = RefreshableViewPreference(
                this.contextThemeWrapper!!,
                null,
                user
            )
            header.key = HEADER_KEY
            header.setLayoutResource(layoutResId)
            // An order of -1 places the header ahead of the sections, which are ordered as they
            // are added.
            header.order = -1

            preferenceScreen.addPreference(header)
        }
    }

    /**
     * Sets a header built from an existing view.
     */
    fun setHeaderLayout(view: View, user: Any? = null) {
        preferenceScreen.findPreference<Preference>(HEADER_KEY)?.let { header ->
            preferenceScreen.removePreference(header)
        }

        this.layoutResId = 0
        this.userContext = user
        val header = RefreshableViewPreference(
            this.contextThemeWrapper!!,
            view,
            user
        )

        header.key = HEADER_KEY
        header.order = -1

        preferenceScreen.addPreference(header)
    }

    fun setHeaderView(view: View?) {
        // The same view is re-added when it is not attached to the current layout, for example
        // after the fragment's view was recreated. Index 0 keeps it above the list.
        if ((view != headerView) || (headerView?.parent != linearLayout)) {
            (headerView?.parent as? ViewGroup)?.removeView(headerView)
            if (view != null) {
                linearLayout?.addView(view, 0)
            }
            headerView = view
        }
    }

    // MARK: - Callbacks

    /**
     * This method should be overridden by a subclass.
     */
    open fun onCancel(completion: (() -> Unit)) {
        completion()
    }

    /**
     * This method should be overridden by a subclass.
     */
    open fun onSave(completion: (Boolean, Any?) -> Unit) {
        completion(true, null)
    }

    // MARK: - Public Methods

    override fun onBackPressed() {
        if (!modal) {
            // When not modal, leaving always saves and then pops, whatever the save result. A
            // modal screen pops without calling onCancel.
            onSave { _: Boolean, _: Any? ->
                requireActivity().runOnUiThread {
                    findNavController().popBackStack()
                }
            }
        } else {
            findNavController().popBackStack()
        }
    }

    override fun fragmentCreated() {
        sections.clear()
        // Wrappers are set up before sections, and the table is built only after both, from a
        // cleared list.
        initializeWrappers()
        initializeSections()

        sectionsInitialized()
    }



    // MARK: - Preference Creation

    @Suppress("DEPRECATION")
    override fun createPreferenceForElement(element: Element, contextWrapper: ContextThemeWrapper?): Preference? {
        if (element is StringElement) {
            // Creates a TableCell for a StringElement object.
            // This creates a preference with a simple title and subtitle layout.
            val preference = Preference(contextWrapper)
            preference.icon = element.icon
            preference.title = element.text
            preference.summary = element.binding?.stringValue ?: ""

            element.onSelect?.let { onSelect ->
                preference.setOnPreferenceClickListener {
                    onSelect()
                    true
                }
            } ?: run {
                // With no select action the row cannot be tapped, but read-only handling may still
                // change it later.
                preference.isSelectable = false
            }

            return preference
        }
        if (element is TextElement) {
            // Creates a TableCell for a TextElement object.
            // This creates a preference that only shows a summary.
            val preference = Preference(contextWrapper)
            preference.icon = element.icon
            preference.summary = element.binding?.stringValue ?: ""
            // A text row only displays its summary and is never selectable.
            preference.isSelectable = false

            return preference
        }
        if (element is NumberElement) {
            // Creates a TableCell for a NumberElement object.
            // This creates a preference with a simple title and subtitle layout.
            val preference = Preference(contextWrapper)
            preference.icon = element.icon
            preference.title = element.text
            preference.summary = element.binding?.formattedStringValue ?: ""

            element.onSelect?.let { onSelect ->
                preference.setOnPreferenceClickListener {
                    onSelect()
                    true
                }
            } ?: run {
                // With no select action the row cannot be tapped.
                preference.isSelectable = false
            }
            return preference
        }
        if (element is StringInputElement) {
            // Creates a TableCell for a StringInputElement object
            // This creates a preference with an icon,title,subtitle, and a dialog for editing
            val preference = EditTextPreference(contextWrapper)
            preference.icon = element.icon
            preference.title = element.text

            preference.summary = element.binding?.stringValue ?: ""
            val text: String = element.binding?.stringValue ?: ""
            preference.text = text
            preference.dialogTitle = element.text

            preference.setOnBindEditTextListener {
                it.setSelection(it.text.length)
            }

            preference.setOnPreferenceChangeListener { pref, value: Any? ->
                val changedValue = value as? String
                changedValue?.let {
                    element.binding?.stringValue = it
                    pref.summary = it
                    element.onUpdated?.invoke()
                    elementUpdated(element.uuid)
                }

                // Returning true lets the preference accept the new value. Any change updates the
                // binding first, then notifies the element and the table.
                true
            }
            return preference
        }
        if (element is TextInputElement) {
            // Creates a TableCell for a TextInputElement object.
            // This creates a preference with a summary (or placeholder) and a dialog for editing.
            val preference = EditTextPreference(contextWrapper)
            preference.icon = element.icon

            val text: String = element.binding?.stringValue ?: ""
            preference.text = text
            // The placeholder replaces the summary only when the text is empty and a placeholder
            // is set. This row has no title.
            preference.summary = if (text.isEmpty() && element.placeHolder != null) {
                element.placeHolder
            } else {
                text
            }

            preference.setOnBindEditTextListener {
                it.setSelection(it.text.length)
            }

            preference.setOnPreferenceChangeListener { pref, value: Any? ->
                val changedValue = value as? String
                changedValue?.let {
                    element.binding?.stringValue = it
                    pref.summary = if (it.isEmpty() && element.placeHolder != null) {
                        element.placeHolder
                    } else {
                        it
                    }
                    element.onUpdated?.invoke()
                    elementUpdated(element.uuid)
                }

                true
            }
            return preference
        }
        if (element is NumberInputElement) {
            // Creates a TableCell for a NumberInputElement object.
            // This creates a preference with a an icon, title and subtitle, and a dialog for editing.
            val preference = EditTextPreference(contextWrapper)
            preference.icon = element.icon
            preference.title = element.text
            preference.summary = element.binding?.formattedStringValue ?: ""
            val text: String = element.binding?.stringValue ?: ""
            preference.text = text
            preference.dialogTitle = element.text
            // Module.context and the binding must be non-null here, or building this row throws.
            preference.dialogMessage = String.format(Module.context!!.getString(R.string.table__generic_validrange_fmt),
                    element.binding!!.formattedMinValue, element.binding!!.formattedMaxValue)

            preference.setOnBindEditTextListener {
                // Signed integers only; the keyboard gives no decimal point.
                it.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                it.setSelection(it.text.length)
            }

            preference.setOnPreferenceChangeListener { pref, value: Any? ->
                val changedValue = value as? String
                changedValue?.let {

                    val formatter = NumberFormatter()
                    val number = formatter.numberFrom(it)
                    // Unparseable input leaves the binding and the summary unchanged. It still
                    // returns true, so the dialog closes.
                    if (number == null) {
                        Toast.makeText(this.requireContext(), R.string.table__toast_invalidvalue, Toast.LENGTH_SHORT).show()
                        return@setOnPreferenceChangeListener true
                    }
                    // Both bounds are inclusive. Only a value below the minimum or above the
                    // maximum is rejected. With a range of 0 to 10, 10 is stored and 11 shows the
                    // out-of-range toast.
                    if (number.compare(element.binding!!.minValue) == ComparisonResult.ORDERED_ASCENDING ||
                            number.compare(element.binding!!.maxValue) == ComparisonResult.ORDERED_DESCENDING) {
                        Toast.makeText(this.requireContext(), R.string.table__toast_valueoutofrange, Toast.LENGTH_SHORT).show()
                        return@setOnPreferenceChangeListener true
                    }
                    element.binding?.numberValue = number
                    pref.summary = element.binding?.formattedStringValue
                    element.onUpdated?.invoke()
                    elementUpdated(element.uuid)

                }

                true
            }
            return preference
        }
        if (element is SwitchElement) {
            // Creates a TableCell for a SwitchElement object.
            // This creates a preference with a title layout and a switch component.

            val preference = SwitchPreference(contextWrapper)
            preference.icon = element.icon
            preference.title = element.text
            preference.isChecked = element.binding?.boolValue ?: false
            preference.isEnabled = !element.disabled

            preference.setOnPreferenceChangeListener { pref, value: Any? ->
                val changedValue = value as? Boolean
                changedValue?.let {
                    element.binding?.boolValue = changedValue
                    (pref as? CheckBoxPreference)?.isChecked = changedValue
                    element.onUpdated?.invoke()
                    elementUpdated(element.uuid)
                }
                true
            }
            return preference
        }
        if (element is SelectionElement) {
            // Creates a TableCell for a SelectionElement object.
            // This creates a preference with a title and subtitle, and a list dialog for choosing.
            val preference = ListPreference(contextWrapper)
            preference.icon = element.icon

            val values: Array<String> = element.binding?.values ?: arrayOf()
            val value: Int = element.binding?.value ?: 0
            // An out-of-range index gives an empty summary and no selected entry, rather than
            // throwing.
            val current = if (value < values.size) { values[value] } else { "" }
            preference.title = element.text
            preference.summary = current
            preference.entries = values
            preference.entryValues = values.indices.map { idx -> idx.toString() }.toTypedArray()
            // A list with zero or one entry gives nothing to choose, so the row is not selectable.
            preference.isSelectable = values.size > 1
            preference.dialogTitle = element.text
            if (value < values.size){
                preference.setValueIndex(value)
            }
            preference.setOnPreferenceChangeListener { pref, value: Any? ->
                val changedValue = value as? String

                changedValue?.let {
                    val selectionPref = (pref as ListPreference)
                    // Entry values are the index strings, so the picked string maps back to a
                    // position. With values ["Off", "On"], entryValues are ["0", "1"]; picking "1"
                    // stores 1 in the binding and shows "On".
                    val newValue = selectionPref.entryValues.indexOf(changedValue)
                    element.binding?.value = newValue
                    selectionPref.summary = selectionPref.entries[newValue]
                    element.onUpdated?.invoke()
                    elementUpdated(element.uuid)
                }

                true
            }

            return preference
        }
        if (element is PasswordInputElement) {
            // Creates a TableCell for a PasswordInputElement object.
            // This creates a preference with a title and a masked subtitle, and a dialog for editing.
            val preference = EditTextPreference(contextWrapper)
            preference.icon = element.icon
            preference.title = element.text

            val value: String = element.binding?.stringValue ?: ""
            preference.summary = if (value.isNotEmpty()){
                PASSWORD_PLACEHOLDER
            } else {
                ""
            }
            // The dialog always opens empty, so the stored password is never put into the edit
            // field. The summary only shows a mask when a value exists.
            preference.text = ""
            preference.dialogTitle = element.text

            preference.setOnBindEditTextListener {
                it.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                it.setSelection(it.text.length)
            }

            preference.setOnPreferenceChangeListener { pref, value: Any? ->
                val changedValue = value as? String
                changedValue?.let {
                    element.binding?.stringValue = it
                    pref.summary = if (it.isNotEmpty()){
                        PASSWORD_PLACEHOLDER
                    } else {
                        ""
                    }
                    element.onUpdated?.invoke()
                    elementUpdated(element.uuid)
                }

                true
            }

            return preference
        }
        if (element is EmailInputElement) {
            // Creates a TableCell for a EmailInputElement object.
            // This creates a preference with a title and subtitle, and a dialog for editing.
            val preference = EditTextPreference(contextWrapper)
            preference.icon = element.icon
            preference.title = element.text
            preference.summary = element.binding?.stringValue ?: ""
            val text: String = element.binding?.stringValue ?: ""
            preference.text = text
            preference.dialogTitle = element.text

            preference.setOnBindEditTextListener {
                it.inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                it.setSelection(it.text.length)
            }

            preference.setOnPreferenceChangeListener { pref, value: Any? ->
                val changedValue = value as? String
                changedValue?.let {
                    element.binding?.stringValue = it
                    pref.summary = it
                    element.onUpdated?.invoke()
                    elementUpdated(element.uuid)
                }

                true
            }

            return preference
        }
        if (element is DeleteElement) {
            // Creates a TableCell for a DeleteElement object.
            // This section displays standard deletion behavior.
            val preference = Preference(contextWrapper)
            preference.icon = element.icon
            preference.title = element.text
            preference.setOnPreferenceClickListener {
                // Deletion needs confirmation. After deleteElement, a save runs, and the screen
                // closes only if it succeeds.
                AlertDialog.Builder(this.requireContext())
                        .setTitle(R.string.table__alert_title_delete)
                        .setMessage(R.string.table__alert_message_delete)
                        .setNegativeButton(R.string.table__alert_button_cancel, null)
                        .setPositiveButton(R.string.table__alert_button_delete) { _, _ ->
                            this.deleteElement()
                            this.onSave { success: Boolean, error: Any? ->
                                if (success) {
                                    requireActivity().runOnUiThread {
                                        findNavController().popBackStack()
                                    }
                                }
                            }
                        }.create().show()
                true
            }
            return preference
        }
        if (element is ButtonElement) {
            // Creates a TableCell for a ButtonElement object.
            // This creates an always selectable preference with a title that triggers an action.
            val preference = Preference(contextWrapper)
            preference.icon = element.icon
            preference.title = element.text
            // Keeps the button usable in read-only mode.
            preference.extras.putBoolean("alwaysSelectable", true)
            preference.setOnPreferenceClickListener {
                // onSelect takes priority. Only when it is null is the identifier, if any, routed
                // to buttonElement.
                element.onSelect?.invoke() ?: run {
                    element.identifier?.let {
                        buttonElement(it)
                    }
                }
                true
            }
            return preference
        }
        if (element is NavigationElement) {
            // Creates a TableCell for a NavigationElement object.
            // This section displays standard navigation behavior.
            val preference = Preference(contextWrapper)
            preference.icon = element.icon
            preference.title = element.text
            // Keeps navigation usable in read-only mode.
            preference.extras.putBoolean("alwaysSelectable", true)
            preference.setOnPreferenceClickListener {
                element.onSelect?.invoke()
                true
            }
            return preference
        }
        if (element is MapElement) {
            val preference = Preference(contextWrapper)
            preference.icon = element.icon
            preference.title = element.text
            preference.summary = element.binding?.formattedStringValue ?: requireContext().getString(R.string.generic_na)
            preference.isSelectable = true

            preference.setOnPreferenceClickListener {
                // Without a location, the tap does nothing.
                val location = element.binding?.locationValue ?: run {
                    return@setOnPreferenceClickListener true
                }

                // Falls back to a separate activity when no navigation controller is available.
                val controller: NavController = try {
                    // findNavController throws when the fragment is not hosted in a navigation
                    // graph. In that case the map opens as a separate activity with the same
                    // coordinates.
                    this.findNavController()
                } catch (e: Exception) {
                    val intent = Intent(this.requireActivity(), MapActivity::class.java)
                    intent.putExtra("latitude", location.coordinate.latitude)
                    intent.putExtra("longitude", location.coordinate.longitude)
                    this.startActivity(intent)
                    return@setOnPreferenceClickListener true
                }

                val fragmentNavigator = controller.navigatorProvider.getNavigator(FragmentNavigator::class.java)
                val destination = fragmentNavigator.createDestination()
                destination.setClassName(MapFragment::class.java.name)
                destination.id = R.id.map_fragment
                // The map destination is added to the current graph at click time, so the graph
                // needs no prior entry for it.
                controller.graph.addDestination(destination)

                val bundle = Bundle()
                bundle.putDouble("latitude", location.coordinate.latitude)
                bundle.putDouble("longitude", location.coordinate.longitude)
                controller.navigate(R.id.map_fragment, bundle)

                true
            }
            return preference
        }
        return null
    }



    override fun refreshPreference(preference: Preference, element: Element) {
        if (element is StringElement) {
            // Updates the summary of a StringElement preference.
            preference.summary = element.binding?.stringValue ?: ""

        }
        else if (element is TextElement) {
            // Updates the summary of a TextElement preference.
            preference.summary = element.binding?.stringValue ?: ""
        }
        else if (element is NumberElement) {
            // Updates the formatted summary of a NumberElement preference.
            preference.summary = element.binding?.formattedStringValue ?: ""

        }
        else if (element is StringInputElement) {
            // Updates the summary and text of a StringInputElement preference.
            (preference as? EditTextPreference)?.let { editTextPreference ->
                val text: String = element.binding?.stringValue ?: ""
                editTextPreference.summary = text
                editTextPreference.text = text
            }
        }
        else if (element is TextInputElement) {
            // Updates the summary (or placeholder) of a TextInputElement preference.
            (preference as? EditTextPreference)?.let { editTextPreference ->
                val text: String = element.binding?.stringValue ?: ""
                editTextPreference.summary = if (text.isEmpty() && element.placeHolder != null) {
                    element.placeHolder
                } else {
                    text
                }

            }
        }
        else if (element is NumberInputElement) {
            // Updates the summary and text of a NumberInputElement preference.
            (preference as? EditTextPreference)?.let { editTextPreference ->
                editTextPreference.summary = element.binding?.formattedStringValue ?: ""
                editTextPreference.text = element.binding?.stringValue ?: ""
            }

        }
        else if (element is SwitchElement) {
            // Updates the state of a SwitchElement preference.
            (preference as? SwitchPreference)?.let { switchPreference ->
                switchPreference.isChecked = element.binding?.boolValue ?: false
                switchPreference.isEnabled = !element.disabled
            }
        }
        else if (element is SelectionElement) {
            // Updates the entries and selection of a SelectionElement preference.
            (preference as? ListPreference)?.let { listPreference ->
                val values: Array<String> = element.binding?.values ?: arrayOf()
                val value: Int = element.binding?.value ?: 0
                listPreference.summary = if (value < values.size) {
                    values[value]
                } else {
                    ""
                }
                listPreference.entries = values
                listPreference.entryValues = values.indices.map { idx -> idx.toString() }.toTypedArray()
                listPreference.isSelectable = values.size > 1
                if (value < values.size){
                    listPreference.setValueIndex(value)
                }


            }
        }
        else if (element is PasswordInputElement) {
            // Updates the masked summary of a PasswordInputElement preference.
            (preference as? EditTextPreference)?.let { editTextPreference ->
                val value: String = element.binding?.stringValue ?: ""
                editTextPreference.summary = if (value.isNotEmpty()){
                    PASSWORD_PLACEHOLDER
                } else {
                    ""
                }
                editTextPreference.text = ""
            }

        }
        else if (element is EmailInputElement) {
            // Updates the summary and text of an EmailInputElement preference.
            (preference as? EditTextPreference)?.let { editTextPreference ->
                editTextPreference.summary = element.binding?.stringValue ?: ""
                editTextPreference.text = element.binding?.stringValue ?: ""
            }
        }
        else if (element is MapElement) {
            preference.summary = element.binding?.formattedStringValue ?: requireContext().getString(R.string.generic_na)
        }

    }



    /**
     * Used to update cells in response to state changes.
     */
    override fun elementUpdated(element: UUID) {
        // Re-evaluates visibility for every section, so rules that depend on the changed value
        // take effect immediately.
        updateTableView()
    }

    /**
     * Finds an element with a given UUID.
     */
    fun elementWithUUID(uuid: UUID): Element? {
        for (section in sections) {
            for (element in section.elements) {
                // Returns the first match in section order, or null when there is none.
                if (element.uuid == uuid) {
                    return element
                }
            }
        }
        return null
    }

    /**
     * Finds an element with a given tag.
     */
    fun elementWithTag(tag: String): Element? {
        for (section in sections) {
            for (element in section.elements) {
                // Returns the first match in section order, or null when there is none.
                if (element.tag == tag) {
                    return element
                }
            }
        }
        return null
    }

    override fun buttonElement(identifier: String) {
        // Does nothing by default; subclasses handle button identifiers.
    }

    override fun deleteElement() {
        // Does nothing by default; subclasses perform the deletion.
    }
}
