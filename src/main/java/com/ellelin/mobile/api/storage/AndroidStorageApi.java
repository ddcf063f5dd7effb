/*
 * Resolves writable storage directory paths from a static Android activity, returning null
 * whenever a directory is missing, unwritable or throws while being looked up. initialize must run
 * before any directory getter, since those getters read the static context it stores. Each
 * directory is checked with test by a real write before its absolute path is returned.
 */
package com.ellelin.mobile.api.storage;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class AndroidStorageApi implements StorageApiProtocol
{
	private static Activity context;
	
	public static void initialize(Activity context)
	{
		AndroidStorageApi.context = context;
		
		// Passes AndroidStorageApiProtocol a factory that creates this class, after the context
		// has been stored.
		AndroidStorageApiProtocol.initialize(() -> new AndroidStorageApi());
	}
	
	@Override
	public String getFilesDirectory()
	{
		try
		{
			File dir = context.getFilesDir();
			if (test(dir))
			{
				return dir.getAbsolutePath();
			}
		}
		catch (Exception e)
		{
		}
		
		return null;
	}
	
	@Override
	public String getCacheDirectory()
	{
		try
		{
			File dir = context.getCacheDir();
			if (test(dir))
			{
				return dir.getAbsolutePath();
			}
		}
		catch (Exception e)
		{
		}
		
		return null;
	}
	
	@Override
	public String getExternalFilesDirectory()
	{
		try
		{
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			{
				File dir = context.getExternalFilesDir(null);
				if (test(dir))
				{
					return dir.getAbsolutePath();
				}
			}
		}
		catch (Exception e)
		{
		}
		
		return null;
	}
	
	@Override
	public String getSDCardDirectory()
	{
		try
		{
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			{
				File dir = findSDCardDir();
				if (dir != null)
				{
					// Uses a subdirectory named after the package, creating it if it is absent; a
					// failed mkdirs yields null.
					dir = new File(dir, context.getPackageName());
					
					if (dir.exists() || dir.mkdirs())
					{
						if (test(dir))
						{
							return dir.getAbsolutePath();
						}
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		
		return null;
	}
	
	private static File findSDCardDir()
	{
		File[] dirs = context.getExternalFilesDirs(null);
		if (dirs.length == 0)
		{
			return null;
		}
		
		// Picks the first directory on removable, non-emulated storage, or null if none qualifies.
		for (File dir : dirs)
		{
			if (Environment.isExternalStorageEmulated(dir))
				continue;
			
			if (Environment.isExternalStorageRemovable(dir))
			{
				return dir;
			}
		}
		
		return null;
	}
	
	// Checks that the directory is writable by writing and deleting a probe file
	private static boolean test(File dir)
	{
		if (dir == null)
			return false;
		
		boolean result = true;
		
		File file = new File(dir, ".touch");
		try (FileOutputStream stream = new FileOutputStream(file))
		{
			byte[] bytes = new byte[1024];
			Arrays.fill(bytes, (byte) 0xFF);
			stream.write(bytes);
		}
		catch (IOException e)
		{
			result = false;
		}
		finally
		{
			// The probe is deleted even when the write fails, and the delete result is ignored.
			file.delete();
		}
		
		return result;
	}
	
	@Override
	public String getBackgroundAssetDirectory()
	{
		// Always reports that there is no background asset directory.
		return null;
	}
}
