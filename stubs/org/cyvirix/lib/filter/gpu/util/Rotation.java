// Stand-in for the GPU renderer's texture rotation (only the value the code names).
package org.cyvirix.lib.filter.gpu.util;

public enum Rotation {
    NORMAL
}
