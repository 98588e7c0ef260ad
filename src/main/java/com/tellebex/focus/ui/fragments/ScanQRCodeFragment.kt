/*
 * Scans QR codes through the back camera and hands one parsed MAC address back through a
 * ValueWrapper taken from the arguments. onViewCreated builds a BarcodeDetector with a processor
 * and a CameraSource, and the preview surface callbacks start or stop that source. Starting
 * requires the camera permission: surfaceCreated asks for it, and onRequestPermissionsResult
 * starts the source once it is granted. On the first accepted code the processor stores the
 * address, sets ignoreDetections and pops the fragment on the UI thread, while onPause,
 * onDestroyView and surfaceDestroyed free camera resources.
 */
package com.tellebex.focus.ui.fragments

import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.util.valueIterator
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.tellebex.focus.R
import com.tellebex.focus.databinding.ScanqrcodeFragmentBinding
import com.tellebex.focus.focus.MACAddress
import com.tellebex.focus.utilities.NCID
import com.tellebex.focus.utilities.ValueWrapper
import java.io.IOException

class ScanQRCodeFragment : Fragment() {
    /**
     * Must be supplied under VALUE_KEY; if it is absent the property stays uninitialized and the
     * first accepted scan throws when writing to it.
     */
    private lateinit var value: ValueWrapper<MACAddress>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Get passed arguments.
        @Suppress("UNCHECKED_CAST")
        (arguments?.getParcelable<Parcelable>(ScanQRCodeFragment.VALUE_KEY) as? ValueWrapper<MACAddress>)?.let {
            value = it
        }

        super.onCreate(savedInstanceState)
    }

    private var _binding: ScanqrcodeFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Lets onOptionsItemSelected receive the home (up) button press.
        setHasOptionsMenu(true)
        _binding = ScanqrcodeFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Frees the source together with its detector; a new one is built in onViewCreated.
        cameraSource?.release()
        cameraSource = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Set once a code is accepted, so frames that arrive before the pop takes effect neither
     * overwrite the value nor pop a second time.
     */
    private var ignoreDetections = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as AppCompatActivity).supportActionBar?.setTitle(getString(R.string.scanqrcode_title))

        val barcodeDetector = BarcodeDetector.Builder(requireContext())
            .setBarcodeFormats(Barcode.QR_CODE).build()
        if (!barcodeDetector.isOperational) Log.d("Focus", "Could not set up barcode detector!")

        barcodeDetector.setProcessor(object: Detector.Processor<Barcode> {
            override fun release() {
            }
            override fun receiveDetections(detections: Detector.Detections<Barcode>?) {
                // Already completed.
                if (this@ScanQRCodeFragment.ignoreDetections) return

                // Get all barcode detections.
                val barcodes = detections?.detectedItems ?: return
                // detectedItems is a SparseArray keyed by barcode id, and valueIterator walks its
                // values.
                for (barcode in barcodes.valueIterator()) {
                    // Validate QR code type.
                    if (barcode.format != Barcode.QR_CODE) continue
                    // Check code prefix.
                    if (!barcode.rawValue.lowercase().startsWith("plnc:")) continue

                    // Parse and check code data.
                    val ncid = NCID.fromCode(barcode.rawValue) ?: return
                    val mac = ncid.macAddress ?: return

                    // Set detected MAC address.
                    this@ScanQRCodeFragment.value.value = mac
                    this@ScanQRCodeFragment.ignoreDetections = true

                    // Pop fragment.
                    this@ScanQRCodeFragment.requireActivity().runOnUiThread {
                        // The processor is called off the main thread, so navigation is posted to
                        // the UI thread.
                        this@ScanQRCodeFragment.findNavController().popBackStack()
                    }
                    break
                }

            }
        })

        // The source stays idle until start is called with the preview holder, from surfaceCreated
        // or from onRequestPermissionsResult.
        cameraSource = CameraSource.Builder(requireContext(), barcodeDetector).setFacing(CameraSource.CAMERA_FACING_BACK).build()
        binding.cameraPreview.holder.addCallback(object: SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

            }
            // Stopping, not releasing, keeps cameraSource usable, so a recreated surface can start
            // it again.
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // Stop capturing barcodes.
                this@ScanQRCodeFragment.cameraSource?.stop()
            }
            override fun surfaceCreated(holder: SurfaceHolder) {
                // Is the permission granted?
                val hasPermission = ContextCompat.checkSelfPermission(this@ScanQRCodeFragment.requireContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                // Without permission the source is not started here; a later grant starts it from
                // onRequestPermissionsResult, and a denial leaves it stopped.
                if (!hasPermission) {
                    // Should display rationale?
                    if (this@ScanQRCodeFragment.shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                        // The dialog explains the need first; only its positive button issues the
                        // request, while cancel leaves the camera off.
                        this@ScanQRCodeFragment.requireActivity().runOnUiThread {
                            val alertBuilder = AlertDialog.Builder(this@ScanQRCodeFragment.requireContext())
                            alertBuilder.setTitle(R.string.alert_title_permissionrequired)
                            alertBuilder.setMessage(R.string.alert_message_permissionrequired_camera)
                            alertBuilder.setNegativeButton(R.string.alert_button_cancel, null)
                            alertBuilder.setPositiveButton(R.string.alert_button_request) { _, _ ->
                                // Request permission.
                                this@ScanQRCodeFragment.requestPermissions(
                                    arrayOf(android.Manifest.permission.CAMERA),
                                    ScanQRCodeFragment.MY_PERMISSIONS_REQUEST_ACCESS_CAMERA
                                )
                            }
                            val dialog = alertBuilder.create()
                            dialog.show()
                        }
                    }
                    else {
                        // Request permission.
                        this@ScanQRCodeFragment.requestPermissions(
                            arrayOf(android.Manifest.permission.CAMERA),
                            ScanQRCodeFragment.MY_PERMISSIONS_REQUEST_ACCESS_CAMERA
                        )
                    }
                    return
                }

                // Render surface.
                try {
                    // Frees any Camera held in the camera field before the source opens the
                    // hardware; an IOException from start is only printed.
                    this@ScanQRCodeFragment.releaseCamera()
                    this@ScanQRCodeFragment.cameraSource?.start(this@ScanQRCodeFragment.binding.cameraPreview.holder)
                }
                catch (ex: IOException) {
                    ex.printStackTrace()
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow leaves the scanner without storing a value.
                this@ScanQRCodeFragment.findNavController().popBackStack()
                return true
            }
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        // Release camera hardware.
        releaseCamera()
    }

    private var cameraSource: CameraSource? = null
    private var camera: Camera? = null
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            ScanQRCodeFragment.MY_PERMISSIONS_REQUEST_ACCESS_CAMERA -> {
                // grantResults is empty when the request is interrupted, so its size is checked
                // before index 0 is read; only the camera permission is requested, so index 0 is
                // its result.
                if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Start detector.
                    this.cameraSource?.start(binding.cameraPreview.holder)
                }
                return
            }
        }
    }

    /**
     * Clears the callbacks and stops the preview before release; on any exception the field is
     * still nulled, so a later call does not touch the same Camera again.
     */
    private fun releaseCamera() {
        try {
            this.camera?.let {
                it.setPreviewCallback(null)
                it.setErrorCallback(null)
                it.stopPreview()
                it.release()
                this.camera = null
            }
        }
        catch (ex: Exception) {
            ex.printStackTrace()
            this.camera = null
        }
    }

    companion object {
        const val VALUE_KEY = "value"
        /**
         * Passed to requestPermissions and matched in onRequestPermissionsResult to recognize this
         * request.
         */
        private const val MY_PERMISSIONS_REQUEST_ACCESS_CAMERA = 0
    }
}
