package com.beltabex.stylephotocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.RectF;

import com.miribex.libcollage.template.manager.TemplateManager;

import org.cyvirix.lib.collagelib.template.TemplateParser;
import org.cyvirix.lib.collagelib.template.TemplateRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CollageTemplateRulesTest {

    @Test
    public void everyPhotoCountFromOneToNineGetsTemplatesWithThatManySeparateSlots() {
        Context ctx = RuntimeEnvironment.getApplication();
        for (int n = 1; n <= 9; n++) {
            TemplateManager m = new TemplateManager(ctx, n);
            assertTrue("no template for " + n, m.getCount() > 0);
            assertNull(m.getRes(m.getCount()));
            Set<String> names = new HashSet<>();
            for (int i = 0; i < m.getCount(); i++) {
                TemplateRes t = m.getRes(i);
                assertTrue("duplicate " + t.getName(), names.add(t.getName()));
                List<RectF> s = t.getSlots();
                assertEquals(t.getName(), n, s.size());
                for (int j = 0; j < n; j++) {
                    RectF r = s.get(j);
                    assertTrue(t.getName(), r.left >= 0 && r.top >= 0 && r.right <= 1.0001f && r.bottom <= 1.0001f && !r.isEmpty());
                    for (int k = 0; k < j; k++) {
                        RectF o = new RectF(s.get(k));
                        assertFalse(t.getName() + " slots overlap", o.intersect(r) && o.width() > 0.001f && o.height() > 0.001f);
                    }
                }
            }
        }
    }

    @Test
    public void onePhotoOfKnownSizeFirstGetsASlotOfItsOwnShape() {
        Context ctx = RuntimeEnvironment.getApplication();
        int plain = new TemplateManager(ctx, 1).getCount();
        TemplateManager wide = new TemplateManager(ctx, 1, 200, 100);
        assertEquals(plain + 1, wide.getCount());
        assertEquals(new RectF(0, 0.25f, 1, 0.75f), wide.getRes(0).getSlots().get(0));
        assertEquals(new RectF(0.25f, 0, 0.75f, 1), new TemplateManager(ctx, 1, 100, 200).getRes(0).getSlots().get(0));
        assertEquals(new TemplateManager(ctx, 2).getCount(), new TemplateManager(ctx, 2, 200, 100).getCount());
    }

    static class Source extends ByteArrayInputStream {
        boolean closed;

        Source(String xml) {
            super(xml.getBytes());
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    public void parserReadsSlotsAsGridCellsAndRefusesATemplateWithoutSlots() throws Exception {
        Source in = new Source("<template name=\"t\" cols=\"4\" rows=\"2\" icon=\"i/t.png\">"
                + "<slot x=\"1\" y=\"0\" w=\"2\" h=\"1\"/><slot x=\"0.5\" y=\"1\"/></template>");
        TemplateRes t = TemplateParser.parse(in, new TemplateRes());
        assertTrue(in.closed);
        assertEquals("t", t.getName());
        assertEquals("i/t.png", t.getAssetPath());
        assertEquals(new RectF(0.25f, 0, 0.75f, 0.5f), t.getSlots().get(0));
        assertEquals(new RectF(0.125f, 0.5f, 0.375f, 1), t.getSlots().get(1));

        t = TemplateParser.parse(new Source("<template name=\"u\"><slot/></template>"), new TemplateRes());
        assertEquals(new RectF(0, 0, 1, 1), t.getSlots().get(0));

        Source empty = new Source("<template name=\"e\"/>");
        try {
            TemplateParser.parse(empty, new TemplateRes());
            fail("a template without slots was read");
        } catch (IllegalArgumentException expected) {
        }
        assertTrue(empty.closed);
    }
}
