package cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class NonHierarchicalDistanceBasedAlgorithmTest {

  static final class Course implements ClusterItem {
    private final LatLng position;
    private final String title;

    Course(String title, double lat, double lng) {
      this.title = title;
      this.position = new LatLng(lat, lng);
    }

    @Override
    public LatLng getPosition() {
      return position;
    }

    @Override
    public String getTitle() {
      return title;
    }

    @Override
    public String getSnippet() {
      return null;
    }

    @Override
    public Float getZIndex() {
      return null;
    }

    @Override
    public String toString() {
      return title;
    }
  }

  private static Set<Integer> sizes(Set<? extends MapCluster> clusters) {
    Set<Integer> sizes = new HashSet<>();
    for (MapCluster c : clusters) {
      sizes.add(c.getSize());
    }
    return sizes;
  }

  @Test
  public void groupsNearbyItemsByZoom() {
    NonHierarchicalDistanceBasedAlgorithm algorithm = new NonHierarchicalDistanceBasedAlgorithm();
    // two courses 1 km apart in Helsinki and one in Tampere
    Course a = new Course("a", 60.170, 24.940);
    Course b = new Course("b", 60.179, 24.940);
    Course t = new Course("t", 61.498, 23.760);
    assertTrue(algorithm.addItem(a));
    assertTrue(algorithm.addItem(b));
    assertTrue(algorithm.addItem(t));
    assertFalse(algorithm.addItem(a));
    assertEquals(Arrays.asList(a, b, t), new ArrayList<>(algorithm.getItems()));

    // zoom 3: 100 px is far wider than Finland, one cluster holds all three
    Set<? extends MapCluster> far = algorithm.getClusters(3f);
    assertEquals(1, far.size());
    MapCluster all = far.iterator().next();
    assertEquals(3, all.getSize());
    assertEquals(a.getPosition(), all.getPosition());

    // zoom 8: the Helsinki pair stays together, Tampere stands alone
    assertEquals(new HashSet<>(Arrays.asList(2, 1)), sizes(algorithm.getClusters(8.7f)));

    // zoom 16: every course is its own cluster
    Set<? extends MapCluster> near = algorithm.getClusters(16f);
    assertEquals(3, near.size());
    assertEquals(new HashSet<>(Arrays.asList(1)), sizes(near));

    algorithm.clear();
    assertTrue(algorithm.getClusters(3f).isEmpty());
  }

  @Test
  public void sharedItemGoesToTheNearestCluster() {
    NonHierarchicalDistanceBasedAlgorithm algorithm = new NonHierarchicalDistanceBasedAlgorithm();
    Course x = new Course("x", 0, 0);
    Course m = new Course("m", 0, 0.06);
    Course y = new Course("y", 0, 0.11);
    algorithm.addItem(x);
    algorithm.addItem(m);
    algorithm.addItem(y);
    // zoom 10: the search square is about 0.137 degrees wide. x's cluster takes m first; y's
    // cluster also finds m, which is nearer to y, so m moves over.
    Set<? extends MapCluster> clusters = algorithm.getClusters(10f);
    assertEquals(2, clusters.size());
    for (MapCluster c : clusters) {
      if (c.getPosition().equals(x.getPosition())) {
        assertEquals(new HashSet<>(Arrays.asList(x)), new HashSet<>(c.getItems()));
      } else {
        assertEquals(y.getPosition(), c.getPosition());
        assertEquals(new HashSet<>(Arrays.asList(m, y)), new HashSet<>(c.getItems()));
      }
    }
  }

  @Test
  public void cachingDecoratorReusesLevelsUntilItemsChange() {
    CachingAlgorithmDecorator caching = new CachingAlgorithmDecorator(new NonHierarchicalDistanceBasedAlgorithm());
    caching.addItem(new Course("a", 60.170, 24.940));
    Set<? extends MapCluster> first = caching.getClusters(10.2f);
    assertSame(first, caching.getClusters(10.9f));
    caching.addItem(new Course("b", 60.171, 24.940));
    Set<? extends MapCluster> second = caching.getClusters(10f);
    assertEquals(1, second.size());
    assertEquals(2, second.iterator().next().getSize());
    assertEquals(100, caching.getGridSize());
  }

  @Test
  public void forwardingAlgorithmPassesCallsThroughAndLocks() {
    NonHierarchicalDistanceBasedAlgorithm inner = new NonHierarchicalDistanceBasedAlgorithm();
    ForwardingClusterAlgorithm forwarding = new ForwardingClusterAlgorithm(inner);
    Course a = new Course("a", 1, 1);
    forwarding.lock();
    try {
      assertTrue(forwarding.addItem(a));
    } finally {
      forwarding.unlock();
    }
    assertEquals(1, inner.getItems().size());
    assertFalse(forwarding.requiresCameraUpdates());
    List<MapCluster> clusters = new ArrayList<>(forwarding.getClusters(5f));
    assertEquals(1, clusters.size());
    assertTrue(clusters.get(0).getItems().contains(a));
  }
}
