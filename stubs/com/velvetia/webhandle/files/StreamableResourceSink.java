// Webhandle stand-in: stores streams as files in one folder.
package com.velvetia.webhandle.files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StreamableResourceSink {

	protected final File folder;

	public StreamableResourceSink(File folder) {
		this.folder = folder;
	}

	public void write(String name, InputStream in) throws IOException {
		folder.mkdirs();
		try {
			Files.copy(in, new File(folder, new File(name).getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		finally {
			in.close();
		}
	}
}
