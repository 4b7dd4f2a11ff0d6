/*
 * Callbacks FileDownload makes on its download thread: chunk progress, then completion.
 */
package com.lorrimex.xxassist;

public interface FileDownloadEvent {

  public void dataReadProgress(int done, int total, int read, byte[] data);
  public void done(boolean error);
}
