// Stand-in for Matisse's ImageEngine (com.zhihu.matisse.engine): what the caller hands the picker to draw
// thumbnails. The system's chooser, over which this picker runs, draws its own, so nothing is asked of it.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
