// Stand-in for the GPU renderer's Lighten blend filter: keeps its second picture and mix; renders nothing.
package org.cyvirix.lib.filter.gpu.blend;

import org.cyvirix.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class GPUImageLightenBlendFilter extends GPUImageTwoInputFilter {
}
