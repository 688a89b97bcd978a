/*
 * Keeps a local list of purchase records that await validation. Each record is identified by its
 * Google product id, order id and purchase token. saveValidate and deleteValidate find a record by
 * matching all three fields exactly and case-sensitively. getAllValidates returns every stored
 * record as an IAPValidate, so that callers work without the ObjectBox entity.
 */
package app.course;

import android.content.Context;

import app.prefs.UserSession;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.objectbox.IAPValidateBox;
import fi.pelmeza.data.objectbox.IAPValidateBox_;
import fi.pelmeza.data.pojo.IAPValidate;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class IapValidateRepository {
  private Context context;
  private UserSession session;
  private BoxStore boxStore;
  private Box iapValidateBox;

  public IapValidateRepository(Context ct){
    context = ct;
    session = UserSession.getInstance(context);
    boxStore = ((UpsiApplication) ct.getApplicationContext()).getBoxStore();
    if (boxStore==null) throw new RuntimeException("BoxStore null exception - validateBox");
    iapValidateBox = boxStore.boxFor(IAPValidateBox.class);
  }

  public void saveValidate(IAPValidate iapValidate) {
    // findUnique expects at most one row with the same three values. Keeping that true relies on
    // saveValidate updating an existing match instead of adding a duplicate.
    IAPValidateBox localBox = (IAPValidateBox) iapValidateBox.query().equal(IAPValidateBox_.google_product_id, iapValidate.getGoogle_product_id(), QueryBuilder.StringOrder.CASE_SENSITIVE).and()
        .equal(IAPValidateBox_.order_id, iapValidate.getOrder_id(), QueryBuilder.StringOrder.CASE_SENSITIVE).and()
        .equal(IAPValidateBox_.purchase_token, iapValidate.getPurchase_token(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().findUnique();
        // Works as an upsert: when no match is found, a new entity is inserted. When one is found,
        // the same values are written back and put updates the existing row.
        if (localBox==null) localBox = new IAPValidateBox();
        localBox.setGoogle_product_id(iapValidate.getGoogle_product_id());
        localBox.setOrder_id(iapValidate.getOrder_id());
        localBox.setPurchase_token(iapValidate.getPurchase_token());
    boxStore.boxFor(IAPValidateBox.class).put(localBox);
  }

  public List<IAPValidate> getAllValidates(){
    List<IAPValidateBox> ivbl = iapValidateBox.query().build().find();
    List<IAPValidate> ivl = new ArrayList<>();
    for (IAPValidateBox ivb:ivbl) {
      // The IAPValidate constructor takes its arguments in this order: purchase token, product id,
      // then order id.
      IAPValidate iv = new IAPValidate(ivb.getPurchase_token(),ivb.getGoogle_product_id(),ivb.order_id);
      ivl.add(iv);
    }
    return ivl;
  }

  public void deleteValidate(IAPValidate iapValidate){
    IAPValidateBox localBox = (IAPValidateBox) iapValidateBox.query().equal(IAPValidateBox_.google_product_id, iapValidate.getGoogle_product_id(), QueryBuilder.StringOrder.CASE_SENSITIVE).and()
        .equal(IAPValidateBox_.order_id, iapValidate.getOrder_id(), QueryBuilder.StringOrder.CASE_SENSITIVE).and()
        .equal(IAPValidateBox_.purchase_token, iapValidate.getPurchase_token(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().findUnique();
    // When no record matches, nothing is removed.
    if (localBox!=null) boxStore.boxFor(IAPValidateBox.class).remove(localBox);
  }
}
