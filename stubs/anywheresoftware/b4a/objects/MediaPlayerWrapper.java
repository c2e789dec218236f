// Stands in for the B4A runtime's MediaPlayer: plays one sound file from the assets or a folder.
package anywheresoftware.b4a.objects;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

public class MediaPlayerWrapper extends AbsObjectWrapper<MediaPlayer> {
    public void Initialize() {
        if (getObjectOrNull() != null)
            getObject().release();
        setObject(new MediaPlayer());
    }

    public void Load(String dir, String file) throws IOException {
        MediaPlayer mp = getObject();
        mp.reset();
        if (File.getDirAssets().equals(dir)) {
            try (AssetFileDescriptor fd = BA.applicationContext.getAssets().openFd(file)) {
                mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            }
        } else {
            mp.setDataSource(new java.io.File(dir, file).getPath());
        }
        mp.prepare();
    }

    public void Play() {
        getObject().start();
    }

    /** Stops only a playing sound, so it may be called on a player that has nothing loaded. */
    public void Stop() {
        if (getObject().isPlaying())
            getObject().stop();
    }

    public boolean IsPlaying() {
        return getObject().isPlaying();
    }

    public void SetVolume(float left, float right) {
        getObject().setVolume(left, right);
    }
}
