/*
 * Plays music from the shared storage in a small widget. The constructor queries MediaStore once
 * into tracks and builds the list titles in the same order, so a list position is a track index
 * for play. play creates a single MediaPlayer on first use, resets it for each track and starts it
 * synchronously. The completion listener, Next and Play/Pause all go back into play through
 * current. releaseMediaPlayer frees the player and resets current, after which Play starts again
 * at the first track.
 */
package desktop.CustomViews;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.al.mansi.studio.winx.launcher.two.R;
import com.calroro.computerlauncher2.model.AudioTrack;


import java.util.ArrayList;

/**
 * Desktop widget 10007: lists the device's music files and plays them; Play/Pause toggles the
 * current track, Next (or the end of a track) goes to the following one, a tap on the list plays
 * that track.
 */
public class MusicWidget extends LinearLayout {
    /**
     * Filled once by loadTracks in the constructor; the list adapter relies on its order.
     */
    private final ArrayList<AudioTrack> tracks = new ArrayList<>();
    private final TextView nowPlaying;
    private final Button playButton;
    private MediaPlayer mediaPlayer;
    /**
     * Index into tracks of the last track play was asked for, or -1 when none has been since
     * construction or release.
     */
    private int current = -1;

    public MusicWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.widget_background);
        LayoutInflater.from(context).inflate(R.layout.widget_music, this, true);
        nowPlaying = findViewById(R.id.music_now_playing);
        playButton = findViewById(R.id.music_play);
        ListView list = findViewById(R.id.music_list);

        loadTracks();
        ArrayList<String> titles = new ArrayList<>();
        for (AudioTrack track : tracks) {
            // Titles are added in track order, so list position n plays tracks.get(n).
            titles.add(track.getmTitle());
        }
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(position);
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrPause();
            }
        });
        findViewById(R.id.music_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        // Shows the track count until a track starts.
        nowPlaying.setText(tracks.isEmpty() ? "No music found" : tracks.size() + " songs");
    }

    /**
     * Reads the music files of the shared storage; without permission to read them the list
     * stays empty.
     */
    private void loadTracks() {
        // The order of this array fixes the cursor indices read below: 0 is the id and 5 the
        // duration.
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION};
        // Only rows marked as music are read, sorted by title; try-with-resources closes the
        // cursor even when the loop throws.
        try (Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE + " ASC")) {
            // query may return null, which leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                tracks.add(new AudioTrack(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getLong(5)));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void play(int index) {
        if (tracks.isEmpty()) {
            return;
        }
        // current is set before playing, so if the track fails, Next still moves on from it.
        current = index;
        AudioTrack track = tracks.get(index);
        if (mediaPlayer == null) {
            // Created on first play and reused afterwards; the completion listener moves to the
            // following track and loops through the list.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    next();
                }
            });
        }
        try {
            // reset returns the player to its idle state so a new data source can be set, whether
            // it was playing, paused or had failed.
            mediaPlayer.reset();
            // The track is opened through its content URI built from the stored id, not through
            // its file path.
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, track.getmId());
            mediaPlayer.setDataSource(getContext(), uri);
            // prepare blocks the calling thread until the file is ready to play.
            mediaPlayer.prepare();
            mediaPlayer.start();
            nowPlaying.setText(track.getmTitle());
            playButton.setText("Pause");
        } catch (Exception e) {
            e.printStackTrace();
            nowPlaying.setText("Cannot play " + track.getmTitle());
            playButton.setText("Play");
        }
    }

    private void playOrPause() {
        if (mediaPlayer == null || current == -1) {
            // With no player yet or after release, Play starts the first track; with no tracks at
            // all, play returns at once.
            play(0);
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setText("Play");
        } else {
            mediaPlayer.start();
            playButton.setText("Pause");
        }
    }

    private void next() {
        if (!tracks.isEmpty()) {
            // Wraps to the first track: with 5 tracks, current 4 gives (4 + 1) % 5 = 0, and
            // current -1 also gives 0.
            play((current + 1) % tracks.size());
        }
    }

    /**
     * Stops the music and frees the player (the widget is being removed or replaced).
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            // A released player cannot be used again, so the field is cleared and play creates a
            // new one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        current = -1;
        playButton.setText("Play");
    }
}
