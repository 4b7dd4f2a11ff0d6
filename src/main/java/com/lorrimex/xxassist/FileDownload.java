/*
 * Downloads a URL on its own thread and passes the data to a FileDownloadEvent listener. request
 * stores the URL and starts the thread. run reads the stream in 4096-byte chunks and reports each
 * chunk with the running total and the content length. It then closes the stream and calls done,
 * flagging whether any exception occurred. Every callback runs on this thread.
 */
package com.lorrimex.xxassist;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownload
    extends Thread implements Runnable {

  private FileDownloadEvent downloadEvent;
  private InputStream is = null;
  private DataInputStream dis = null;

  private int dataReadSize = 4096;
  private String downloadURL = null;

  public FileDownload(FileDownloadEvent event) {
    downloadEvent = event;
  }

  public void request(String url) {
    downloadURL = url;
    // Thread.start may be called only once, so each FileDownload object serves one request.
    start();
  }

  public void run() {
    boolean error = false;

    try {

      URL url = new URL(downloadURL);
      URLConnection fdCon = url.openConnection();
      // This is -1 when the server sends no length.
      int total = fdCon.getContentLength();
      is = fdCon.getInputStream();
      dis = new DataInputStream(new BufferedInputStream(is));

      byte[] data = new byte[dataReadSize];
      int n;
      int progress = 0;

      while ( (n = dis.read(data)) > 0) {
        progress += n;
        downloadEvent.dataReadProgress(progress, total, n, data);
        // A fresh buffer on each pass keeps the array already handed to the listener from being
        // overwritten by the next read.
        data = new byte[dataReadSize];
      }
    }
    catch (Exception e) {
      error = true;
      ExceptionHandler.printStackTrace(e.getMessage(),e.getStackTrace());
    }
    finally {
      // Closing the stream also releases the connection.
      try {
        if (dis != null)
          dis.close();
      }
      catch (IOException e) {
        ExceptionHandler.printStackTrace(e.getMessage(),e.getStackTrace());
      }
    }

    downloadEvent.done(error);
  }
}
