/*
 * Keeps a local ObjectBox table of default picture URLs and picks one of them at random. savePics
 * replaces the whole table inside one transaction, and getRandomPicUrl reads back whatever was
 * stored last.
 */
package app.course;

import android.content.Context;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.objectbox.DefaultPicBox;
import fi.pelmeza.data.pojo.SimpleUrl;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;
import java.util.Random;

public class DefaultPicRepository {

  private BoxStore boxStore;
  private Box picBox;


  public DefaultPicRepository(Context ct){
    boxStore = ((UpsiApplication) ct.getApplicationContext()).getBoxStore();
    if (boxStore==null) throw new RuntimeException("BoxStore null exception - defaultPicBox");
    picBox = boxStore.boxFor(DefaultPicBox.class);
  }

  /**
   * Clears every stored picture and then inserts one new row per URL. Call it only through
   * savePics, so that the clear and the inserts commit together.
   */
  private void storePics(List<SimpleUrl> pics) {
    picBox.removeAll();
    for (SimpleUrl pic : pics) {
          DefaultPicBox newPicBox = new DefaultPicBox();
          newPicBox.setUrl(pic.getUrl());
          picBox.put(newPicBox);
      }
  }

  /**
   * Both bounds are inclusive: with min 0 and max 4 it calls nextInt(5), which gives a value from
   * 0 to 4.
   */
  public int randomInt(int min, int max) {
    Random rand = new Random();
    return rand.nextInt((max - min) + 1) + min;
  }

  public List<DefaultPicBox> getPics() {
    return picBox.getAll();
  }

  public String getRandomPicUrl() {
    List<DefaultPicBox> pics = picBox.getAll();
    // Returns null when no pictures are stored.
    if (pics.size()>0) {
       int r = randomInt(0,pics.size()-1);
       return pics.get(r).getUrl();
    }
    return null;
  }

  public void savePics(List<SimpleUrl> pics) {
    // runInTx blocks until the write transaction commits. closeThreadResources then frees the
    // ObjectBox resources held by the calling thread.
    boxStore.runInTx( () -> storePics(pics));
    boxStore.closeThreadResources();
  }
}
