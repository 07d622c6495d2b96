package ui;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * A plain file system view for the file chooser when the platform's view cannot be built: it
 * uses java.io.File alone.
 */
public class RestrictedFileSystemView extends FileSystemView {

  @Override
  public File createNewFolder(File containingDir) throws IOException {
    File folder = new File(containingDir, "NewFolder");
    if (!folder.mkdir()) {
      throw new IOException("Cannot create folder: " + folder.getAbsolutePath());
    }
    return folder;
  }
}
