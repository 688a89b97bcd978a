package persistent.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.junit.Test;

public class PersistentTreeMapTest {

  private static final Comparator<Object> NATURAL = new Comparator<Object>() {
    @Override
    public int compare(Object a, Object b) {
      return ((Comparable) a).compareTo(b);
    }
  };

  private static List<Object> keys(Iterator it) {
    List<Object> keys = new ArrayList<>();
    while (it.hasNext()) {
      keys.add(((Map.Entry) it.next()).getKey());
    }
    return keys;
  }

  @Test
  public void putAndRemoveReturnNewMapsInKeyOrder() {
    Map<String, Integer> source = new HashMap<>();
    source.put("c", 3);
    source.put("a", 1);
    source.put("b", 2);
    PersistentMap map = PersistentTreeMap.copyOf(source, NATURAL);

    PersistentMap added = map.put("d", 4);
    PersistentMap removed = added.remove("a");

    assertEquals(3, map.size());
    assertFalse(map.containsKey("d"));
    assertEquals(Arrays.asList("a", "b", "c", "d"), keys(added.iterator()));
    assertEquals(Arrays.asList("d", "c", "b"), keys(removed.descendingIterator()));
    assertEquals(4, added.get("d"));
    assertNull(removed.get("a"));
    assertEquals("a", added.firstKey());
    assertEquals("d", added.lastKey());
    assertEquals("b", added.lowerKey("c"));
    assertNull(added.lowerKey("a"));

    final StringBuilder visited = new StringBuilder();
    added.visit(new TreeNode.NodeVisitor() {
      @Override
      public void visitEntry(Object key, Object value) {
        visited.append(key).append(value);
      }
    });
    assertEquals("a1b2c3d4", visited.toString());
  }

  @Test
  public void fromSortedLooksValuesUpThroughTheKeyMapper() {
    List<Object> keys = new ArrayList<>(Arrays.asList(30, 10, 20));
    Map<String, String> values = new HashMap<>();
    values.put("#10", "ten");
    values.put("#20", "twenty");
    values.put("#30", "thirty");
    PersistentTreeMap map = PersistentTreeMap.fromSorted(keys, values, new MapFactories.KeyMapper() {
      @Override
      public Object map(Object key) {
        return "#" + key;
      }
    }, NATURAL);
    assertEquals("twenty", map.get(20));
    assertEquals(Arrays.asList(10, 20, 30), keys(map.iterator()));
    // the caller's list is sorted in place
    assertEquals(Arrays.asList(10, 20, 30), keys);
  }

  @Test
  public void emptyMapAndAbsentKeys() {
    PersistentMap empty = PersistentTreeMap.copyOf(new HashMap<>(), NATURAL);
    assertTrue(empty.isEmpty());
    assertFalse(empty.iterator().hasNext());
    assertNull(empty.firstKey());
    assertSame(empty, empty.remove("x"));
    PersistentMap one = empty.put("x", 1);
    assertTrue(one.remove("x").isEmpty());
    assertTrue(empty.isEmpty());
  }

  @Test(expected = IllegalArgumentException.class)
  public void lowerKeyOfAbsentKeyThrows() {
    PersistentTreeMap.copyOf(java.util.Collections.singletonMap(1, "one"), NATURAL).lowerKey(2);
  }

  @Test
  public void manyChangesMatchASortedMap() {
    Random random = new Random(7);
    for (int round = 0; round < 40; round++) {
      TreeMap<Integer, Integer> expected = new TreeMap<>();
      for (int i = random.nextInt(60); i > 0; i--) {
        expected.put(random.nextInt(200), random.nextInt());
      }
      PersistentMap map = PersistentTreeMap.copyOf(new HashMap<>(expected), NATURAL);
      for (int op = 0; op < 200; op++) {
        Integer key = random.nextInt(200);
        if (random.nextInt(3) > 0) {
          Integer value = random.nextInt();
          map = map.put(key, value);
          expected.put(key, value);
        } else {
          map = map.remove(key);
          expected.remove(key);
        }
        assertEquals(expected.size(), map.size());
      }
      assertEquals(new ArrayList<Object>(expected.keySet()), keys(map.iterator()));
      assertEquals(new ArrayList<Object>(expected.descendingKeySet()), keys(map.descendingIterator()));
      for (Map.Entry<Integer, Integer> e : expected.entrySet()) {
        assertEquals(e.getValue(), map.get(e.getKey()));
        assertEquals(expected.lowerKey(e.getKey()), map.lowerKey(e.getKey()));
      }
    }
  }

  @Test
  public void treeStaysBalanced() {
    PersistentMap map = PersistentTreeMap.copyOf(new HashMap<>(), NATURAL);
    for (int i = 0; i < 1023; i++) {
      map = map.put(i, i);
    }
    for (int i = 0; i < 1023; i += 3) {
      map = map.remove(i);
    }
    TreeNode root = rootOf(map);
    assertFalse(root.isRed());
    assertTrue(blackHeight(root) > 0);
    // a red-black tree of n keys is at most 2 log2(n + 1) deep
    assertTrue(height(root) <= 2 * (Math.log(map.size() + 1) / Math.log(2)));
  }

  private static TreeNode rootOf(PersistentMap map) {
    // the root is private; the test reads it to check the red-black rules
    try {
      java.lang.reflect.Field f = PersistentTreeMap.class.getDeclaredField("root");
      f.setAccessible(true);
      return (TreeNode) f.get(map);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  private static int height(TreeNode n) {
    return n.isEmpty() ? 0 : 1 + Math.max(height(n.left()), height(n.right()));
  }

  /** Black height, failing on a red right child, two reds in a row or unequal black heights. */
  private static int blackHeight(TreeNode n) {
    if (n.isEmpty()) {
      return 1;
    }
    assertFalse(n.right().isRed());
    assertFalse(n.isRed() && n.left().isRed());
    int left = blackHeight(n.left());
    assertEquals(left, blackHeight(n.right()));
    return left + (n.isRed() ? 0 : 1);
  }
}
