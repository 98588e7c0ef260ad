package com.tellebex.focus.utilities

import android.os.Looper
import com.tellebex.focus.MainApplication
import com.tellebex.focus.ModulesStartedOnce
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.System
import com.tellebex.focus.ui.viewmodels.ProjectViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The local-mode project is saved to its file and read back, as the project screens do. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class ProjectLocalModeDocumentTest {
    @get:Rule
    val modules = ModulesStartedOnce()

    @Test
    fun localProjectSavedAndReadBack() {
        // The first open finds no file and creates it; the project info screen sets the IPs and closes.
        val document = ProjectLocalModeDocument()
        var error: ProjectDocumentError? = ProjectDocumentError.ERROR
        document.open { error = it }
        assertNull(error)
        document.project!!.ip1 = "127.0.0.1"
        document.project!!.systems = arrayOf(System("Roof").apply { masterDevice = Device.createDevice(3, Device.DeviceType.VAV.value, 0, 0) })
        var saved = false
        document.close { saved = it }
        assertTrue(saved)
        assertNull(document.project)

        // The project screen opens it again through its view model (an empty key is local mode).
        val model = ProjectViewModel()
        model.openProject("")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(model.projectDocumentError.value)
        val project = model.projectDocument.value!!.project!!
        assertEquals("127.0.0.1", project.ip1)
        assertEquals("Roof", project.systems.single().name)
        assertEquals(Device.DeviceType.VAV.value, project.systems.single().masterDevice!!.type)
    }
}
