/*
 * Holds only the PlayerState enum, and the private constructor keeps the holder from being
 * instantiated.
 */
package com.mivorio.dev689153.app742339;

/**
 * The audio player's states, as its state broadcasts name them.
 */
final class AudioPlayer
{
    enum PlayerState { Playing, Paused, Stopped, Preparing }

    private AudioPlayer() {}
}
