/*
 * Unpacks a zip archive into the archive's own folder, making folders for directory entries and
 * overwriting existing files. An I/O error stops the extraction and is printed, not thrown; files
 * already written stay.
 */
package com.lorrimex.xxassist;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every file of a zip archive into the folder that holds the archive.
 */
public class UnZip {

	public static void Execute(String zipFile) {
		// Making the path absolute first gives a bare file name a parent folder instead of null.
		File folder = new File(zipFile).getAbsoluteFile().getParentFile();
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(folder, entry.getName());
				if (entry.isDirectory())
					out.mkdirs();
				else
					Files.copy(zis, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			ExceptionHandler.printStackTrace(e.getMessage(), e.getStackTrace());
		}
	}
}
