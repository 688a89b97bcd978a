package components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComponentListTest {

  @Test
  public void wrapsListAndEncodesItWithTheDefaultConfig() {
    List<Object> items = Arrays.<Object>asList(
        ComponentList.of(Arrays.asList("tee", "basket")), ComponentList.of(Collections.emptyList()));
    ComponentList list = ComponentList.of(items);
    assertSame(items, list.getItems());

    assertEquals("{\"items\":[{\"items\":[\"tee\",\"basket\"]},{\"items\":[]}]}",
        ComponentList.createDefaultConfig().encode(list));
  }
}
