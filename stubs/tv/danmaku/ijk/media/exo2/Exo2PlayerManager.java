// Stand-in for GSYVideoPlayer's exo2 module engine, Exo2PlayerManager (tv.danmaku.ijk.media.exo2): only named, as
// the engine handed to PlayerFactory.setPlayManager. It decodes nothing.
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
