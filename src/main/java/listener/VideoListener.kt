/*
 * A callback base whose subclasses receive the ecpm when a video finishes.
 */
package listener

abstract class VideoListener {
    /** 视频看完，ecpm 为本次收益 */
    abstract fun videoComplete(ecpm: Int)
}
