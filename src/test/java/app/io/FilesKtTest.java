package app.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesKtTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void writesAndReadsWholeFiles() throws IOException {
    File file = new File(folder.getRoot(), "round.json");
    byte[] data = new byte[20000];
    for (int i = 0; i < data.length; i++) {
      data[i] = (byte) (i * 31);
    }
    FilesKt.writeBytes(file, data);
    assertArrayEquals(data, FilesKt.readBytes(file));
    // writing again replaces the content
    FilesKt.writeBytes(file, new byte[] {1, 2});
    assertArrayEquals(new byte[] {1, 2}, FilesKt.readBytes(file));
    FilesKt.writeBytes(file, new byte[0]);
    assertEquals(0, FilesKt.readBytes(file).length);
  }

  @Test
  public void nameWithoutExtensionDropsOnlyTheLastSuffix() {
    assertEquals("archive.tar", FilesKt.nameWithoutExtension(new File("/data/x.y/archive.tar.gz")));
    assertEquals("README", FilesKt.nameWithoutExtension(new File("dir.d/README")));
  }

  @Test
  public void streamsCopyEverythingAndCount() throws IOException {
    byte[] data = new byte[10000];
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(10000, StreamsKt.copyTo$default(new ByteArrayInputStream(data), out, 0, 2, null));
    assertEquals(10000, out.size());
    assertEquals("par 3\nhole 2", TextStreamsKt.readText(new StringReader("par 3\nhole 2")));
    assertEquals("", TextStreamsKt.readText(new StringReader("")));
  }

  @Test
  public void closeFailureIsSuppressedIntoTheCause() {
    final IOException closing = new IOException("close");
    Closeable failing = new Closeable() {
      @Override
      public void close() throws IOException {
        throw closing;
      }
    };
    RuntimeException cause = new RuntimeException("body");
    CloseableKt.closeFinally(failing, cause);
    assertSame(closing, cause.getSuppressed()[0]);
    try {
      CloseableKt.closeFinally(failing, null);
      fail();
    } catch (Throwable thrown) {
      assertSame(closing, thrown);
    }
  }
}
