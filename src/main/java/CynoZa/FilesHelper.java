/*
 * Stores project data in the app's private files directory. Each network gets a folder under
 * jsonCache holding a project file and a user-project file, and guest mode keeps one projectData
 * file under guestModeCache. Each file holds one object-stream value from a branch's getSaveValue,
 * which is read back as a string-keyed HashMap and loaded into a JNode branch with a chosen
 * behaviour. The write and read helpers print the stack trace and return false on failure instead
 * of throwing.
 */
package CynoZa;

import Helpers.S;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.PrlManager;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectDataJson;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.registersManagement.Json.Tools2.StdAdapters;
import net.priveno.focusapp.ui.pages.profile.ProfileData;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class FilesHelper
{
	/**
	 * Depth-first, children before the folder itself, since File.delete removes a directory only
	 * once it is empty; delete results are not checked.
	 */
	public static void delete_recursive(File applicationFile)
	{
		if (applicationFile.isDirectory())
			for (File file : applicationFile.listFiles())
				delete_recursive(file);
		
		applicationFile.delete();
	}
	
	/**
	 * An existing subfolder is left alone; only a failed mkdir throws.
	 */
	public static void ensureFolderCreated(File parentFolder, String subFolderName) throws IOException
	{
		File subfolder = new File(parentFolder, subFolderName);
		
		if (!subfolder.exists())
		{
			if (!subfolder.mkdir())
				throw new IOException("File could not be created");
		}
	}
	
	private static final String FOLDER_name__JSON_CACHE = "jsonCache";
	private static final String FOLDER_name__GUEST_CACHE = "guestModeCache";
	
	public enum FileTags
	{
		project,
		userProject
	}
	
	public static void saveGuestModeProject(ProjectDataJson adapter) throws IOException
	{
		File parent = getGuestModeFolder();
		
		if (!parent.exists())
			if (parent.mkdir())
				throw new IOException("Failed to create parent folder");
		
		File file = new File(parent, "projectData");
		
		writeFile__JSON(file, adapter);

	}
	
	public static boolean loadGuestModeProject(StdAdapters.ProjectAdapter adapter) throws IOException
	{
		File parent = getGuestModeFolder();
		File file = new File(parent, "projectData");
		
		if (!file.exists())
			return false;
		
		// Uses replace, unlike the merge_mine used for the network cache; returns false when the
		// file is absent or cannot be read.
		return readFile__JSON(file, adapter.branch, JNode.Behaviour.replace);
	}
	
	public static void loadAllDataFromJSON_cache(HashMap<String, StdAdapters.ProjectAdapter> projectAdapters, HashMap<String, StdAdapters.UserProjectAdapter> userAdapters) throws IOException
	{
		// 1. List all network directories
		// 2. For each directory, Create Adapters and Read Files
		
		File parent = getJSonCacheFolder();
		// Every entry in the cache folder is treated as a network folder named after its network.
		File[] allNetworkFiles = parent.listFiles();
		
		for (File networkFile : allNetworkFiles)
		{
			final String networkName = networkFile.getName();
			StdAdapters.ProjectAdapter pAdapter = new StdAdapters.ProjectAdapter(networkName);
			StdAdapters.UserProjectAdapter uPadapter = new StdAdapters.UserProjectAdapter(ProfileData.uid, networkName);
			
			
			File appFile = new File(networkFile, FileTags.project.toString());
			// The boolean results are not checked, so a network whose files fail to read still
			// gets both adapters put in the maps.
			readFile__JSON(appFile, pAdapter.branch, JNode.Behaviour.merge_mine);
			// The saved version comes from the file just read and is passed to PrlManager, so the
			// device entries are adjusted according to the version they were saved with; this must
			// follow the read.
			Integer pDataSavedVersion = pAdapter.branch.info.savedVersion.read();
			PrlManager.fixAllBrokenDevices(pAdapter.branch.devices.entrySet(), pDataSavedVersion);
			PrlManager.fixIfMissingSchedulerInDevicesList(pAdapter.branch, pDataSavedVersion);
			
			appFile = new File(networkFile, FileTags.userProject.toString());
			readFile__JSON(appFile, uPadapter.branch, JNode.Behaviour.merge_mine);	
			
			projectAdapters.put(networkName, pAdapter);
			userAdapters.put(networkName, uPadapter);
		}
	}
	
	public static void deleteAllDataFromJSON_cache()
	{
		try
		{
			// Removes the jsonCache folder itself; the next getJSonCacheFolder call creates it
			// again.
			delete_recursive(getJSonCacheFolder());
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
		
	public static boolean writeFile__JSON(File file, JNode.BranchNode adapter)
	{	
		try (FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fos))
		{
			// Written with Java object serialization, so readFile__JSON can cast it back to a
			// HashMap.
			oos.writeObject(adapter.getSaveValue(false));
			
			AppContext.log("Wrote " + file.getPath());
			AppContext.log("just wrote: " + adapter.getSaveValue(false).toString());
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	private static boolean readFile__JSON(File file, JNode.BranchNode branch, JNode.Behaviour readBehaviour)
	{
		try (FileInputStream fis = new FileInputStream(file);
			ObjectInputStream ois = new ObjectInputStream(fis))
		{
			// A stored object of another type throws ClassCastException, which is not among the
			// caught exceptions and reaches the caller.
			HashMap<String, Object> map = (HashMap<String, Object>) ois.readObject();
			
			branch.loadFromMap(map, readBehaviour, file.getName());
			
			AppContext.log("Read " + file.getPath());
			return true;
		}
		catch (IOException | ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	
	
		
	public static File getJSonCacheFolder() throws IOException
	{
		// A null files directory throws IOException; otherwise the subfolder is created if missing
		// and returned.
		File folder = AppContext.getApplicationContext().getFilesDir();
		
		if (folder != null)
		{		
			File network;
			
			network = new File(folder, FOLDER_name__JSON_CACHE);
			
			AppContext.log(S.getString(R.string.ls_foundJSon_folderAt) + network.toString());
			
			if (!network.exists())
				network.mkdir();
			
			return network;
		}
		else
		{
			throw new IOException(S.getString(R.string.ls_exteFilesDirLocked));
		}
	}
	
	public static File getGuestModeFolder() throws IOException
	{
		File folder = AppContext.getApplicationContext().getFilesDir();
		
		if (folder != null)
		{		
			File network = new File(folder, FOLDER_name__GUEST_CACHE);
			
			AppContext.log(S.getString(R.string.ls_foundJSon_folderAt) + network.toString());
			
			if (!network.exists())
				network.mkdir();
			
			return network;
		}
		else
		{
			throw new IOException(S.getString(R.string.ls_exteFilesDirLocked));
		}
	}
}
