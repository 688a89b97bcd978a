package tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class TraceComponentRegistrarTest {

  private final List<String> openWhileCreating = new ArrayList<>();

  @Before
  public void enableTracing() {
    ShadowTrace.setEnabled(true);
  }

  private Component<String> named(String name, final String made) {
    return Component.builder(String.class).name(name).factory(new ComponentFactory<String>() {
      @Override
      public String create(com.google.firebase.components.ComponentContainer container) {
        openWhileCreating.addAll(ShadowTrace.getCurrentSections());
        return made;
      }
    }).build();
  }

  @Test
  public void namedFactoriesRunInsideATraceSection() {
    final Component<String> traced = named("fb-scores", "scores");
    final Component<Integer> unnamed = Component.of(7, Integer.class);
    ComponentRegistrar registrar = new ComponentRegistrar() {
      @Override
      public List<Component<?>> getComponents() {
        return Arrays.<Component<?>>asList(traced, unnamed);
      }
    };

    List<Component<?>> processed = new TraceComponentRegistrar().processRegistrar(registrar);

    assertEquals(2, processed.size());
    assertSame(unnamed, processed.get(1));
    assertEquals("fb-scores", processed.get(0).getName());
    assertEquals("scores", processed.get(0).getFactory().create(null));
    assertEquals(Arrays.asList("fb-scores"), openWhileCreating);
    assertTrue(ShadowTrace.getCurrentSections().isEmpty());
    assertTrue(ShadowTrace.getPreviousSections().contains("fb-scores"));
  }

  @Test
  public void sectionIsClosedWhenTheFactoryThrows() {
    final Component<String> failing = Component.builder(String.class).name("broken")
        .factory(new ComponentFactory<String>() {
          @Override
          public String create(com.google.firebase.components.ComponentContainer container) {
            throw new IllegalStateException("no");
          }
        }).build();
    List<Component<?>> processed = new TraceComponentRegistrar().processRegistrar(
        new ComponentRegistrar() {
          @Override
          public List<Component<?>> getComponents() {
            return Arrays.<Component<?>>asList(failing);
          }
        });
    try {
      processed.get(0).getFactory().create(null);
      fail();
    } catch (IllegalStateException expected) {
      assertTrue(ShadowTrace.getCurrentSections().isEmpty());
    }
  }
}
