/*
 * Shows the signed-in user's cloud projects in a grid that can be filtered, sorted and opened, and
 * handles sign-in, password reset, project creation and location tracking around that list.
 * Project data arrives from ProjectsViewModel through projectsObserver, which rebuilds projects as
 * ProjectInfo entries and calls refreshProjects. refreshProjects fills in distances for dirty
 * entries, then refills cloudProjects in place; that same list object is the one handed to
 * ProjectsAdapter. Sort choice, search text and location fixes all mark entries dirty or change
 * settings and then call refreshProjects again. Access to projects inside refreshProjects and
 * makeProjectsWithLocationDirty goes through projectSemaphore, so these two must never be nested.
 */
package com.tellebex.focus.ui.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.SearchView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.databinding.ProjectsFragmentBinding
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.adapters.ClickableItem
import com.tellebex.focus.ui.adapters.ProjectsAdapter
import com.tellebex.focus.ui.viewmodels.ProjectsViewModel
import com.tellebex.focus.utilities.ProjectCloudDocument
import com.tellebex.focus.utilities.ProjectDocument
import com.tellebex.focus.utilities.safeNavigate
import com.tellebex.fusion.corelocation.CLLocation
import com.tellebex.fusion.dispatch.DispatchSemaphore
import com.tellebex.fusion.dispatch.wait
import com.tellebex.fusion.foundation.ComparisonResult
import com.tellebex.fusion.foundation.Date

class ProjectsFragment : Fragment(),
    ClickableItem<ProjectsFragment.ProjectInfo>,
    LocationListener
{
    // Load state of one list entry. projectsObserver picks OK only when the system and device
    // counts are both present, LOADING when they are missing, and OK_SNAPSHOTS_ONLY for items
    // without a project.
    enum class ProjectState {
        LOADING,
        OK,
        OK_SNAPSHOTS_ONLY,
        ERROR
    }

    // Mutable metadata shown and sorted on. distance is the only field computed here, in
    // refreshProjects; every other field is copied from the view model item.
    data class ProjectMetaData(
        var numSystems: Int? = null,
        var numDevices: Int? = null,
        var creationDate: Date? = null,
        var lastModificationDate: Date? = null,
        var lastAccessDate: Date? = null,
        var location: CLLocation? = null,
        var distance: Float? = null,
        var company: String? = null
    )

    // One list row. dirty marks that refreshProjects must recompute metaData.distance on its next
    // pass. Assigning document, metaData or state through the setters sets it to true.
    class ProjectInfo (
        document: ProjectDocument,
        metaData: ProjectMetaData,
        state: ProjectState
    ) {
        var dirty: Boolean = false
            set(value) {field = value}

        var document: ProjectDocument = document
            set(value) {field = value; dirty = true}

        /**
         * Stores a copy so a caller's ProjectMetaData instance is not shared with this entry.
         * copy() on a data class is shallow, so the Date and CLLocation references are still
         * shared.
         */
        var metaData: ProjectMetaData = metaData
            set(value) {field = value.copy();dirty = true}

        var state: ProjectState = state
            set(value) {field = value;dirty = true}


        /**
         * Equality depends only on the document, and its class must match too, so state and
         * metadata are ignored. refreshProjects relies on this when it calls contains to tell
         * which projects entered or left the visible list.
         */
        override fun equals(other: Any?): Boolean {
            val p = other as? ProjectInfo ?: return false
            if (document.javaClass != p.document.javaClass) {
                return false
            }

            return document == p.document
        }

        override fun toString(): String {
            return "$document, state: $state"
        }
    }

    companion object {
        /**
         * Request code passed to requestPermissions and matched again in
         * onRequestPermissionsResult.
         */
        const val MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 0
    }

    // Kept from onCreateOptionsMenu so the notification icon and the search view can be reached
    // later; it stays null until the menu is created.
    private var menu: Menu? = null
    // Every project from the latest view model emission, before filtering. It is replaced as a
    // whole by projectsObserver.
    private var projects = mutableListOf<ProjectInfo>()
    // Filtered and sorted subset that ProjectsAdapter displays. refreshProjects only clears and
    // refills it, and it must never be reassigned, because the adapter holds this same list
    // object.
    private var cloudProjects = mutableListOf<ProjectInfo>()
    // Last fix from onLocationChanged. While it is null, refreshProjects sets every recomputed
    // distance to null.
    private var currentLocation: CLLocation? = null
    // Permit count 1, so it works as a mutex around iteration over projects. Each wait needs a
    // matching signal, or the next caller blocks.
    private val projectSemaphore = DispatchSemaphore(1)

    // Only a real change triggers refreshProjects, so repeated identical query events cost
    // nothing. The search listener stores an empty query as null, and null means no filter.
    var filterText: String? = null
        set(value) {
            if (value != field) {
                field = value
                refreshProjects()
            }
        }

    private var locationManager: LocationManager? = null

    private val viewModel: ProjectsViewModel by lazy {
        ViewModelProvider(this).get(ProjectsViewModel::class.java)
    }

    private var _binding: ProjectsFragmentBinding? = null
    // Throws if touched before onCreateView or after onDestroyView. refreshProjects uses it, so
    // callers must be within the view's lifetime.
    private val binding get() = _binding!!

    // Rebuilds projects on every emission. New items are marked dirty so the following refresh
    // computes their distance.
    private val projectsObserver = Observer<List<ProjectsViewModel.ProjectItem>> {
        // Items with hasProject get full metadata and become OK when both counts are present,
        // otherwise they stay LOADING. Items without it get only the creation and modification
        // dates and OK_SNAPSHOTS_ONLY. For example, an item with numSystems 3 and numDevices null
        // stays LOADING.
        projects = it.map {
            val p = ProjectCloudDocument(it.key)
            // Only a non-null name overrides the document's own name.
            it.name?.let { name -> p.name = name }

            val m = ProjectMetaData()
            var s = ProjectState.LOADING

            m.company = it.company
            if (it.hasProject) {
                m.creationDate = it.creationDate
                m.lastModificationDate = it.lastModificationDate
                m.lastAccessDate = it.lastAccessDate
                m.location = it.location
                m.numDevices = it.numDevices
                m.numSystems = it.numSystems

                if (m.numSystems != null && m.numDevices != null) {
                    s = ProjectState.OK
                }
            }
            else {
                m.creationDate = it.creationDate
                m.lastModificationDate = it.lastModificationDate
                s = ProjectState.OK_SNAPSHOTS_ONLY
            }

            ProjectInfo(p, m, s).apply { dirty = true }
        }.toMutableList()

        refreshProjects()
    }

    private val notificationCountObserver = Observer<Int> {
        updateNotificationMenuItem()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without this the fragment's onCreateOptionsMenu would not be called, so there would be
        // no search or notification items.
        setHasOptionsMenu(true)

        _binding = ProjectsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Releases the binding because the fragment can outlive its view.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // In local mode the activity is asked to update its mode and nothing is wired up. The sort
        // button, FAB, recycler and observers all stay unset.
        if (ConfigurationManager.useLocalMode) {
            (requireActivity() as? MainActivity)?.updateMode()
            return
        }
        binding.sortButton.setOnClickListener {
            val popup = PopupMenu(context, it)
            popup.inflate(R.menu.projects_sort_menu)
            popup.setOnMenuItemClickListener {
                // Every branch follows the same pattern. A real change stores the new sort, marks
                // all projects dirty so distances are recomputed, and calls updateSortButton,
                // which also runs refreshProjects. Picking the sort already in use does nothing.
                // Ids that are not handled return false so the menu can handle them.
                when(it.itemId) {
                    R.id.action_sort_company -> {
                        val m = ConfigurationManager.ProjectSort.COMPANY
                        if (m != ConfigurationManager.projectSort) {
                            ConfigurationManager.projectSort = m
                            for (p in projects) {
                                p.dirty = true
                            }
                            updateSortButton()
                        }
                    }
                    R.id.action_sort_creation_date -> {
                        val m = ConfigurationManager.ProjectSort.CREATION_DATE
                        if (m != ConfigurationManager.projectSort) {
                            ConfigurationManager.projectSort = m
                            for (p in projects) {
                                p.dirty = true
                            }
                            updateSortButton()
                        }
                    }
                    R.id.action_sort_access_date -> {
                        val m = ConfigurationManager.ProjectSort.ACCESS_DATE
                        if (m != ConfigurationManager.projectSort) {
                            ConfigurationManager.projectSort = m
                            for (p in projects) {
                                p.dirty = true
                            }
                            updateSortButton()
                        }
                    }
                    R.id.action_sort_modification_date -> {
                        val m = ConfigurationManager.ProjectSort.MODIFICATION_DATE
                        if (m != ConfigurationManager.projectSort) {
                            ConfigurationManager.projectSort = m
                            for (p in projects) {
                                p.dirty = true
                            }
                            updateSortButton()
                        }
                    }
                    R.id.action_sort_distance -> {
                        val m = ConfigurationManager.ProjectSort.DISTANCE
                        if (m != ConfigurationManager.projectSort) {
                            ConfigurationManager.projectSort = m
                            for (p in projects) {
                                p.dirty = true
                            }
                            updateSortButton()
                        }
                    }
                    R.id.action_sort_name -> {
                        val m = ConfigurationManager.ProjectSort.NAME
                        if (m != ConfigurationManager.projectSort) {
                            ConfigurationManager.projectSort = m
                            for (p in projects) {
                                p.dirty = true
                            }
                            updateSortButton()
                        }
                    }
                    else -> return@setOnMenuItemClickListener false
                }

                return@setOnMenuItemClickListener true
            }
            popup.show()
        }

        // The dialog only starts creation on the document with a non-empty name. Nothing here adds
        // the new project to projects; the list changes only when projectsObserver receives a new
        // emission.
        binding.fab.setOnClickListener { view ->
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(R.string.alert_title_addproject)

            val input = EditText(context)
            input.inputType = InputType.TYPE_CLASS_TEXT
            input.setHint(R.string.generic_projectname)
            input.requestFocus()
            builder.setView(input)

            builder.setNegativeButton(R.string.alert_button_cancel, null)
            builder.setPositiveButton(R.string.alert_button_ok) { _, _ ->
                val name = input.text.toString()
                if (name.isEmpty()) {
                    return@setPositiveButton
                }

                val project = ProjectCloudDocument()
                project.create(name) {}
            }
            val dialog = builder.create()
            val window = dialog.window
            // Makes the keyboard appear together with the dialog so the name can be typed right
            // away.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

            dialog.show()
        }

        binding.recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The FAB hides while a finger drags the list and reappears once scrolling is
                // settling or idle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    binding.fab.hide()
                } else {
                    binding.fab.show()
                }
            }
        })

        // Runs before an adapter is attached, so refreshProjects still refreshes the data but its
        // notifyDataSetChanged call is skipped by the safe call.
        updateSortButton()

        binding.recycler.layoutManager = object: GridLayoutManager(context, 1) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                // One column per 320 dp of width, with at least one. For example, 1080 px at
                // density 3 is 360 dp, which gives 1 span, while 2048 px at density 2 is 1024 dp,
                // which gives 3 spans.
                spanCount = maxOf(1, (width.toFloat() / resources.displayMetrics.density / 320).toInt())
                super.onLayoutChildren(recycler, state)
            }
        }
        // Receives cloudProjects by reference, which is why refreshProjects mutates that list
        // instead of replacing it.
        binding.recycler.adapter = ProjectsAdapter(requireContext(), this, cloudProjects)

        // A non-null user refreshes the sort label and starts the location flow. A null user opens
        // the login dialog, which cannot be cancelled.
        viewModel.currentUser.observe(viewLifecycleOwner) {
            if (it != null) {
                updateSortButton()

                //location features
                if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                != PackageManager.PERMISSION_GRANTED
                ) {
                    // When the platform says a rationale should be shown, an explanation dialog
                    // comes first, and the permission is requested only if the user taps request.
                    // Otherwise the system prompt is shown directly, and its answer arrives in
                    // onRequestPermissionsResult.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        requireActivity().runOnUiThread {
                            val builder = AlertDialog.Builder(requireContext())
                            builder.setTitle(R.string.alert_title_permissionrequired)
                            builder.setMessage(R.string.alert_message_permissionrequired_location)
                            builder.setNegativeButton(R.string.alert_button_cancel, null)
                            builder.setPositiveButton(R.string.alert_button_request) { _, _ ->
                                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION)
                            }
                            builder.create().show()
                        }
                    }
                    else {
                        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION)
                    }
                }
                else {
                    initializeLocationManager()
                }
            }
            else {
                showLoginDialog()
            }
        }

        // The project and notification observers are attached only while activation is complete
        // and detached when it turns false, so the list is not updated from an inactive session.
        viewModel.activationComplete.observe(viewLifecycleOwner) {
            if (it) {
                //start observing
                viewModel.projects.observe(viewLifecycleOwner, projectsObserver)
                viewModel.notificationCount.observe(viewLifecycleOwner, notificationCountObserver)

                // The in-app review flow is tried only when the stored countdown is exactly 0. A
                // failed request or a null ReviewInfo ends silently.
                if (ConfigurationManager.reviewCountDown == 0) {
                    ConfigurationManager.reviewCountDown =- 1
                    val manager = ReviewManagerFactory.create(requireContext())
                    val request = manager.requestReviewFlow()
                    request.addOnCompleteListener { task: Task<ReviewInfo?>? ->
                        if (task!!.isSuccessful) {
                            // We can get the ReviewInfo object
                            val reviewInfo = task.result
                            val flow = manager.launchReviewFlow(requireActivity(), reviewInfo ?: return@addOnCompleteListener)
                            flow.addOnCompleteListener { }
                        }
                    }
                }
            }
            else {
                viewModel.notificationCount.removeObserver(notificationCountObserver)
                viewModel.projects.removeObserver(projectsObserver)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Updates are re-registered only if initializeLocationManager already ran once, meaning
        // permission was granted earlier. This pairs with the removal in onPause.
        if (locationManager != null) {
            initializeLocationManager()
        }
    }

    override fun onPause() {
        super.onPause()
        locationManager?.removeUpdates(this)
    }

    // Chooses GPS when a last-known GPS fix exists and otherwise uses the network provider.
    // Updates come with no minimum time, but only after about 100 metres of movement.
    private fun initializeLocationManager() {
        locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as? LocationManager

        try {
            // requestLocationUpdates can throw when permission is missing, so the whole
            // registration is wrapped in the try.
            if (locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
                locationManager?.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    0L,
                    100.toFloat(),
                    this
                )
            }
            else {
                locationManager?.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    0L,
                    100.toFloat(),
                    this
                )
            }
        }
        catch (e: Exception) {
            //ignored, e.g. when the location permission is missing
        }
    }

    // Restores an active filter into the expanded search view, so the query survives the menu
    // being rebuilt. Notification and settings items are moved into overflow while search is
    // expanded.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.projects_menu, menu)
        this.menu = menu
        updateNotificationMenuItem()
        // Associate searchable configuration with the SearchView
        val searchManager =
            activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchMenuItem = menu.findItem(R.id.action_search)
        val searchView = searchMenuItem?.actionView as SearchView

        if (filterText?.isNotEmpty() == true) {
            searchView.setQuery(filterText, false)
            searchMenuItem.expandActionView()
        }

        searchMenuItem.setOnActionExpandListener(object: MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                searchView.requestFocus()
                menu.findItem(R.id.action_notifications)?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)
                menu.findItem(R.id.action_settings)?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Submits an empty query, which passes through onQueryTextChange and clears
                // filterText, so the full list returns.
                searchView.setQuery("", true)
                searchView.clearFocus()
                menu.findItem(R.id.action_notifications)?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                menu.findItem(R.id.action_settings)?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                // Rebuilds the menu so the restored show-as-action flags take effect.
                activity?.invalidateOptionsMenu()
                return true
            }
        });
        searchView.setSearchableInfo(
            searchManager.getSearchableInfo(activity?.componentName)
        )
        searchView.isIconifiedByDefault = false
        searchView.queryHint = getString(R.string.projects_search_queryhint)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // A null or empty query is stored as null, which filterText treats as no filter.
            // Returning false in both cases lets the SearchView keep its default handling.
            override fun onQueryTextChange(newText: String?): Boolean {
                val length = newText?.length ?: 0
                if (length == 0) {
                    filterText = null
                    return false
                }

                filterText = newText
                return false
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.action_edit_profile -> {
                findNavController().safeNavigate(
                    R.id.action_projectsFragment_to_accountFragment
                )
                true
            }
            R.id.action_notifications -> {
                findNavController().safeNavigate(
                    R.id.action_projectsFragment_to_notificationsFragment
                )
                true
            }
            R.id.action_settings -> {
                findNavController().safeNavigate(
                    R.id.action_projectsFragment_to_settingsFragment
                )
                true
            }
            // Sign-out happens only after confirmation. This fragment then reacts only through the
            // currentUser observer.
            R.id.action_sign_out -> {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_signout)
                    .setMessage(R.string.alert_message_signout)
                    .setNegativeButton(R.string.alert_button_cancel, null)
                    .setPositiveButton(R.string.alert_button_signout) {_,_ ->
                        CloudDataManager.authSignOut()
                    }.create().show()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION -> {
                // grantResults can be empty when the request was interrupted, so it is checked
                // before index 0 is read.
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        initializeLocationManager()
                    }
                }
            }
        }
    }

    // Does nothing until the view model has a count. menu is null before onCreateOptionsMenu,
    // which is why that method calls this again once menu is set.
    private fun updateNotificationMenuItem() {
        val count = viewModel.notificationCount.value ?: return
        if (count > 0) {
            menu?.findItem(R.id.action_notifications)?.setIcon(R.drawable.ic_notifications_active)
        }
        else {
            menu?.findItem(R.id.action_notifications)?.setIcon(R.drawable.ic_notifications)
        }
    }

    // Only projects with a stored location can have their distance changed by a new fix, so only
    // those are marked for recomputation.
    private fun makeProjectsWithLocationDirty() {
        projectSemaphore.wait()
        for (p in projects) {
            if (p.metaData.location != null) {
                p.dirty = true
            }
        }
        projectSemaphore.signal()
    }

    // Runs in four steps: recompute distances of dirty entries, rebuild cloudProjects from
    // projects, apply the name filter, then sort. After that it reports visibility changes to
    // CloudDataManager and notifies the adapter.
    private fun refreshProjects() {
        projectSemaphore.wait()

        for (p in projects) {
            if (p.dirty) {
                // A distance is set only when both the current fix and the project location exist,
                // otherwise it is reset to null. The dirty flag is cleared directly, so the entry
                // is skipped on later passes until something marks it again.
                if (currentLocation != null && p.metaData.location != null) {
                    p.metaData.distance = p.metaData.location!!.distanceFrom(currentLocation!!)
                        .toFloat()
                }
                else {
                    p.metaData.distance = null
                }
                p.dirty = false
            }
        }

        // Snapshot of what was shown before the rebuild. It is compared with the new list below to
        // find projects that appeared or disappeared.
        val oldProjects = cloudProjects.filter{
            it.document is ProjectCloudDocument
        }
        cloudProjects.clear()
        cloudProjects.addAll(projects.filter {
            it.document is ProjectCloudDocument
        })

        //apply filter
        if (filterText != null) {
            // Case-insensitive substring match, so "lab" keeps "Main Lab".
            cloudProjects.retainAll {
                it.document.name.contains(filterText!!, true)
            }
        }

        //apply sort
        when (ConfigurationManager.projectSort) {
            // Case-insensitive by name. A pair where either name is null compares as equal and
            // keeps its order, because sortWith is stable.
            ConfigurationManager.ProjectSort.NAME -> cloudProjects.sortWith { p1,p2 ->
                val n1 = (p1.document as? ProjectCloudDocument)?.name
                val n2 = (p2.document as? ProjectCloudDocument)?.name
                if (n1 != null && n2 != null) n1.compareTo(n2, true) else 0
            }

            // Projects without a distance get Float.MAX_VALUE and end up last. For example,
            // distances 5, null and 2 become 2, 5, null.
            ConfigurationManager.ProjectSort.DISTANCE -> cloudProjects.sortBy {
                it.metaData.distance ?: Float.MAX_VALUE
            }

            //dates sort newest first
            ConfigurationManager.ProjectSort.CREATION_DATE -> cloudProjects.sortWith { p1, p2 ->
                val result = (p1.metaData.creationDate ?: Date.distantPast)
                    .compare(p2.metaData.creationDate ?: Date.distantPast)
                -when (result) {
                    // When compare reports p1 as descending relative to p2, the negation returns
                    // -1 and p1 goes first, which gives newest first. Missing dates count as
                    // distantPast, so undated projects sink to the end.
                    ComparisonResult.ORDERED_ASCENDING -> -1
                    ComparisonResult.ORDERED_SAME -> 0
                    ComparisonResult.ORDERED_DESCENDING -> 1
                }
            }

            ConfigurationManager.ProjectSort.MODIFICATION_DATE -> cloudProjects.sortWith { p1, p2 ->
                val result = (p1.metaData.lastModificationDate ?: Date.distantPast)
                    .compare(p2.metaData.lastModificationDate ?: Date.distantPast)
                -when (result) {
                    ComparisonResult.ORDERED_ASCENDING -> -1
                    ComparisonResult.ORDERED_SAME -> 0
                    ComparisonResult.ORDERED_DESCENDING -> 1
                }
            }

            // Plain case-sensitive string order. A null company counts as "" and therefore sorts
            // before every named company.
            ConfigurationManager.ProjectSort.COMPANY -> cloudProjects.sortBy {
                it.metaData.company ?: ""
            }

            ConfigurationManager.ProjectSort.ACCESS_DATE -> cloudProjects.sortWith { p1, p2 ->
                val result = (p1.metaData.lastAccessDate ?: Date.distantPast)
                    .compare(p2.metaData.lastAccessDate ?: Date.distantPast)
                -when (result) {
                    ComparisonResult.ORDERED_ASCENDING -> -1
                    ComparisonResult.ORDERED_SAME -> 0
                    ComparisonResult.ORDERED_DESCENDING -> 1
                }
            }
        }

        //update synced flags of removed and added projects
        for (p in oldProjects) {
            // Because the filter and the sort run first, a project hidden by the search is also
            // reported as not synced, and it is reported as synced again when it reappears.
            // contains relies on ProjectInfo.equals, which compares documents only.
            if (!cloudProjects.contains(p)) {
                CloudDataManager.setSyncedProject(false, (p.document as ProjectCloudDocument).key)
            }
        }
        for (p in cloudProjects) {
            if (!oldProjects.contains(p)) {
                CloudDataManager.setSyncedProject(true, (p.document as ProjectCloudDocument).key)
            }
        }

        projectSemaphore.signal()
        // Called after signal, so the semaphore is already free when the adapter rebinds.
        // cloudProjects is still the same list object the adapter holds.
        binding.recycler.adapter?.notifyDataSetChanged()
    }

    // Every sort option has a label here, and every call also refreshes the list in the newly
    // chosen order.
    private fun updateSortButton() {
        binding.sortButton.text = when (ConfigurationManager.projectSort) {
            ConfigurationManager.ProjectSort.NAME -> getString(R.string.action_sort_name)
            ConfigurationManager.ProjectSort.DISTANCE -> getString(R.string.action_sort_distance)
            ConfigurationManager.ProjectSort.CREATION_DATE -> getString(R.string.action_sort_creation_date)
            ConfigurationManager.ProjectSort.MODIFICATION_DATE -> getString(R.string.action_sort_modification_date)
            ConfigurationManager.ProjectSort.COMPANY -> getString(R.string.action_sort_company)
            ConfigurationManager.ProjectSort.ACCESS_DATE -> getString(R.string.action_sort_access_date)
        }

        refreshProjects()
    }

    @Suppress("DEPRECATION")
    @SuppressLint("SetTextI18n")
    private fun showLoginDialog() {
        // Built in code with stacked email and password fields. It cannot be cancelled, so the
        // user has to sign in, reset the password or go to account creation.
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.alert_title_authenticationrequired)
        builder.setMessage(R.string.alert_message_authenticationrequired)

        val layout = LinearLayout(requireContext())
        layout.orientation = LinearLayout.VERTICAL
        val emailInput = EditText(requireContext())
        emailInput.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        emailInput.setHint(R.string.generic_email)
        layout.addView(emailInput)
        val passwordInput = EditText(requireContext())
        passwordInput.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_PASSWORD
        passwordInput.setHint(R.string.generic_password)
        layout.addView(passwordInput)
        emailInput.requestFocus()

        builder.setCancelable(false)
        builder.setView(layout)
        builder.setNegativeButton(R.string.alert_button_resetpassword) {_,_ ->
            showResetPasswordDialog()
        }
        builder.setNeutralButton(R.string.alert_button_createaccount) { _, _ ->
            findNavController().safeNavigate(ProjectsFragmentDirections.actionProjectsFragmentToAccountFragment(
                createAccount = true
            ))
        }

        builder.setPositiveButton(R.string.alert_button_signin) {di,_ ->
            val email = emailInput.text.toString().trim()
            val password = passwordInput.text.toString()

            // The email is trimmed but the password is not, so spaces in a password still count.
            // If either is empty, an error dialog appears whose OK button reopens this dialog.
            if (email.isNotEmpty() && password.isNotEmpty()) {
                val progress = AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_authentifying)
                    .setView(ProgressBar(requireContext()))
                    .create()
                progress.show()
                // A progress dialog stays up until the callback runs. On failure, the error's
                // localized message is appended when there is one, and OK reopens the login
                // dialog.
                CloudDataManager.authSignIn(email, password) { user, error ->
                    progress.dismiss()
                    if (user == null) {
                        AlertDialog.Builder(requireContext())
                            .setTitle(R.string.alert_title_error)
                            .setMessage(
                                getString(R.string.alert_message_authenticationfailure)
                                        + if (error != null) ": ${error.localizedMessage}" else ""
                            )
                            .setPositiveButton(R.string.alert_button_ok) { _, _ ->
                                showLoginDialog()
                            }
                            .create().show()
                    } else {
                        di.dismiss()
                    }
                }
            }
            else {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_error)
                    .setMessage(R.string.alert_message_invalidvalue)
                    .setPositiveButton(R.string.alert_button_ok) { _, _ ->
                        showLoginDialog()
                    }
                    .create().show()
            }
        }

        val dialog = builder.create()
        val window = dialog.window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
    }

    @Suppress("DEPRECATION")
    private fun showResetPasswordDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.alert_title_resetpassword)

        val emailInput = EditText(requireContext())
        emailInput.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        emailInput.setHint(R.string.generic_email)
        emailInput.requestFocus()
        builder.setView(emailInput)

        builder.setNegativeButton(R.string.alert_button_cancel) {_,_ ->
            showLoginDialog()
        }

        // An empty address shows an error and reopens this dialog. Otherwise the reset is sent, a
        // failure reopens this dialog, and a success shows a confirmation whose OK returns to the
        // login dialog.
        builder.setPositiveButton(R.string.alert_button_reset) {_,_ ->
            val email = emailInput.text.toString().trim()

            if (email.isEmpty()) {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_error)
                    .setMessage(R.string.alert_message_invalidvalue)
                    .setPositiveButton(R.string.alert_button_ok) { _, _ ->
                        showResetPasswordDialog()
                    }
                    .create().show()
                return@setPositiveButton
            }

            CloudDataManager.authSendPasswordReset(email) {
                if (!it) {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.alert_title_error)
                        .setMessage(R.string.alert_message_passwordresetfailure)
                        .setPositiveButton(R.string.alert_button_ok) { _, _ ->
                            showResetPasswordDialog()
                        }
                        .create().show()
                }
                else {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.alert_title_resetpassword)
                        .setMessage(R.string.alert_message_passwordresetsent)
                        .setPositiveButton(R.string.alert_button_ok) { _, _ ->
                            showLoginDialog()
                        }
                        .create().show()
                }
            }
        }

        val dialog = builder.create()
        val window = dialog.window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // Together with the cancel button, this means every way out of this dialog except a
        // successful submission leads back to the login dialog.
        dialog.setOnCancelListener {
            showLoginDialog() //cancelling = showing login dialog
        }
        dialog.show()
    }

    override fun clickItem(
        item: ProjectInfo,
        operation: ClickableItem.Operation,
        completionBlock: ((Boolean) -> Unit)?
    ) {
        //close search
        menu?.findItem(R.id.action_search)?.actionView?.let {
            // Clears the search view's focus so the keyboard goes away before navigating.
            if (it is SearchView && it.hasFocus()) {
                it.clearFocus()
            }
        }

        // Assumes every item is a ProjectCloudDocument, which holds because refreshProjects only
        // puts those into cloudProjects. A missing company is passed on as "".
        val document = item.document as ProjectCloudDocument
        val projectId = document.key
        val projectName = document.name
        val projectCompany = document.project?.company ?: ""

        findNavController().safeNavigate(
            ProjectsFragmentDirections.actionProjectsFragmentToProjectOverviewFragment(
                projectId,
                projectName,
                projectCompany
            )
        )
    }

    // Stores the new fix, then marks projects that have a location and refreshes on the UI thread.
    // The two calls run one after the other, never nested, because each waits on projectSemaphore.
    override fun onLocationChanged(location: Location) {
        currentLocation = CLLocation(location.latitude, location.longitude)
        requireActivity().runOnUiThread {
            makeProjectsWithLocationDirty()
            refreshProjects()
        }
    }

    //ignored Android events
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    override fun onProviderEnabled(provider: String) {}
    override fun onProviderDisabled(provider: String) {}
}
