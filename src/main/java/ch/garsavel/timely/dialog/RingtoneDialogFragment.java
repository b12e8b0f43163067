/*
 * Dialog that lets the user choose an alarm ringtone from the registry's packs and from the user's
 * own sounds, plays a preview of each choice on the music stream, and adds or replaces own sounds
 * through the system file picker. The subclass binds the views and calls initViews from
 * onViewCreated; onActivityCreated then checks the initial or restored selection, and
 * onStart/onStop register and unregister this fragment for data changes. Picker results go to
 * ownSoundManager, and the resulting ids wait in pendingSoundId or replacedSoundId until onChanged
 * reports the matching insert or update, after which the loaded sound is checked in the list. OK
 * reports the checked ringtone to MainActivity.
 */
package ch.garsavel.timely.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.alarm.AlarmPlayer;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.data.UserSound;
import ch.garsavel.timely.sound.OwnSoundManager;
import ch.garsavel.timely.sound.SoundActionListener;
import ch.garsavel.timely.sound.SoundSelectionListener;
import ch.garsavel.timely.util.SoloAnimationController;
import ch.garsavel.timely.view.ObservableScrollView;
import ch.garsavel.timely.view.ViewBoundsListener;

import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class RingtoneDialogFragment extends BaseDialogFragment implements View.OnClickListener,
        DataListener, RingtoneListView.CheckedChangeListener, SoundActionListener, ViewBoundsListener {

    @Inject
    protected Analytics analytics;
    @Inject
    protected DataListenerManager dataListenerManager;
    @Inject
    protected DataManager dataManager;
    @Inject
    protected OwnSoundManager ownSoundManager;

    @Inject
    RingtoneRegistry ringtoneRegistry;

    @Inject
    protected SoloAnimationController soloAnimationController;

    /**
     * Filled from the initialId argument by the subclass; it becomes the selection only on a fresh
     * start.
     */
    long initialId;
    /**
     * Id currently checked in the list, saved and restored by the subclass; comparing against it
     * avoids replaying a preview of the same ringtone.
     */
    long selectedId;

    RingtoneListView ringtoneList;
    ObservableScrollView scrollView;

    protected Settings settings;

    AudioManager audioManager;
    AlarmPlayer ringtonePreview;
    /**
     * Editing mode of the list: set through onPlayingChanged, applied in initViews and kept across
     * recreation by the subclass.
     */
    boolean manageSoundsActive;

    /**
     * Id of a sound created from a picked file, to be checked once its insert notification
     * arrives.
     */
    private UserSound.Id pendingSoundId;
    /**
     * Id of a sound whose file was replaced, to be rechecked once its update notification arrives.
     */
    private UserSound.Id replacedSoundId;
    /**
     * Sound whose file is being replaced while the picker is open; cleared on a cancelled result
     * and after a replace result.
     */
    private UserSound pendingSound;

    private List<RingtoneRegistry.RingtonePack> ringtoneGroups;

    private boolean loaded = false;

    @Override
    public void onStop() {
        super.onStop();
        // The volume keys controlled the music stream while the dialog was shown, so the alarm
        // volume is brought up to match it before the preview is released.
        raiseAlarmVolume();
        dataListenerManager.unregister(this);
        replacePreview((AlarmPlayer)null);
    }

    /**
     * Keeps at most one preview player: the old one is released before the new one starts, and
     * passing null only stops playback.
     */
    private void replacePreview(AlarmPlayer anotherPlayer) {
        if (ringtonePreview != null) {
            ringtonePreview.release();
            ringtonePreview = null;
        }
        ringtonePreview = anotherPlayer;
        if (ringtonePreview != null) {
            ringtonePreview.start();
        }
    }

    // Raises the alarm volume to at least the proportional level of the music volume
    private void raiseAlarmVolume() {
        // Example: music at 10 of 15 with an alarm maximum of 7 gives round(10/15*7) = round(4.67)
        // = 5; an alarm volume of 3 is raised to 5, while 6 stays, since the volume is only ever
        // raised here.
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int streamMaxAlarm = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        int newAlarmVolume = Math.round((streamVolume / (float)streamMaxAlarm)
                * audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        if (newAlarmVolume > alarmVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, newAlarmVolume, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogView root = (DialogView) super.onCreateView(inflater, container, savedInstanceState);
        // The ringtone list layout is inflated without attaching to root and handed to setContent
        // together with the title and OK/Cancel labels.
        root.setContent(R.string.ringtone,
                inflater.inflate(R.layout.ringtone_list, root, false),
                android.R.string.ok, android.R.string.cancel);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ringtoneList.setSampler(sampler);
        // Only a fresh start takes initialId and records a dialog view in analytics; after
        // recreation selectedId has already been restored by the subclass.
        if (savedInstanceState == null) {
            selectedId = initialId;
            ringtoneList.checkRingtone(selectedId, true);
            analytics.trackRingtoneDialogView();
        } else {
            ringtoneList.checkRingtone(selectedId, true);
        }

        // Previews play on the music stream, so the volume keys then control them.
        getDialog().setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        dataListenerManager.register(this);
    }

    void initViews() {
        // Called by the subclass once the views are bound. The list gets its dependencies before
        // groups are added, and the scroll listener makes scrolling retint items through
        // onViewBoundsChanged.
        ringtoneGroups = ringtoneRegistry.getPacks();

        ringtoneList.setDependencies(soloAnimationController, dataManager,
                ringtoneRegistry, this);
        ringtoneList.setEditing(manageSoundsActive, false);
        ringtoneList.addRingtoneGroups(ringtoneGroups);
        ringtoneList.setOnCheckedChangeListener(this);

        dialogView.getPositiveButton().setOnClickListener(this);
        dialogView.getNegativeButton().setOnClickListener(this);

        scrollView.setOnScrollListener(this);
        ringtoneList.setScrollView(scrollView);

        loadSettings();
    }

    protected void loadSettings() {
        // The subclass runs this in the background, so settings can still be null when
        // selectDefaultRingtone reads it.
        settings = dataManager.getSettings();
    }

    @Override
    public void onClick(View view) {
        // OK confirms only when a ringtone is checked; both buttons dismiss.
        if (view == dialogView.getPositiveButton()) {
            RingtoneRegistry.Ringtone ringtone = ringtoneList.getCheckedRingtone();
            if (ringtone != null) {
                confirmRingtone(ringtone);
            }
            dismiss();
        } else if (view == dialogView.getNegativeButton()) {
            dismiss();
        }
    }

    private void confirmRingtone(RingtoneRegistry.Ringtone ringtone) {
        ((MainActivity) getActivity()).onRingtoneSelected(ringtone);
    }

    @Override
    public void onSelectionChanged(boolean undoingSelection) {
        if (!undoingSelection) {
            RingtoneRegistry.Ringtone newRingtone = ringtoneList.getCheckedRingtone();
            if (newRingtone != null && newRingtone.getId() != selectedId) {
                selectedId = newRingtone.getId();
                // No preview starts for the pending own sound, which onSoundInserted checks while
                // pendingSoundId is still set.
                if (pendingSoundId == null || pendingSoundId.getId() != selectedId) {
                    previewRingtone(newRingtone);
                }
            }
            if (newRingtone != null) {
                ringtoneList.refreshItemStates();
                resetConfirmButton(newRingtone);
            }
        } else {
            // When a selection is undone, the checked ringtone is played again only if nothing is
            // playing.
            if (ringtonePreview == null) {
                previewRingtone(ringtoneList.getCheckedRingtone());
            }
        }
    }

    void previewRingtone(RingtoneRegistry.Ringtone newRingtone) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The player also receives the registry's default ringtone and plays on the music
            // stream, matching the dialog's volume control stream.
            AlarmPlayer newSong = new AlarmPlayer(activity.getApplicationContext(),
                    ringtoneRegistry.getDefaultRingtone());
            newSong.playWithStream(newRingtone, AudioManager.STREAM_MUSIC);
            setPreview(newSong);
        }
    }

    /**
     * The subclass overrides this to post the swap to its handler.
     */
    void setPreview(AlarmPlayer newSong) {
        replacePreview(newSong);
    }

    private void resetConfirmButton(RingtoneRegistry.Ringtone newRingtone) {
        dialogView.getPositiveButtonInner().setText(android.R.string.ok);
        dialogView.getPositiveButtonInner().setCompoundDrawables(null, null, null, null);
    }

    @Override
    public void onViewBoundsChanged(View view, int left, int top, int right, int bottom) {
        ringtoneList.applyTints();
    }

    @Override
    public void onChanged(ChangeIds ids, DataListener.DataTopic topic) {
        // Deletions are handled before inserts and updates.
        Iterator iterator = ids.getSoundDeleteIds().iterator();
        while (iterator.hasNext()) {
            onSoundIdRemoved((UserSound.Id) iterator.next());
        }

        ImmutableList<UserSound.Id> insertIds = ids.getSoundInsertIds();
        if (!insertIds.isEmpty()) {
            // Loaded sounds reach the list through insertedListener and updatedListener, which
            // route them to onSoundInserted and onSoundUpdated.
            ownSoundManager.loadSounds(insertIds, insertedListener, false);
        }
        ImmutableList<UserSound.Id> updateIds = ids.getSoundUpdateIds();
        if (!updateIds.isEmpty()) {
            ownSoundManager.loadSounds(updateIds, updatedListener, false);
        }
    }

    protected void onSoundIdRemoved(UserSound.Id id) {
        ringtoneList.removeOwnSound(id);
        // If the removed sound was the checked one, another ringtone is checked so the selection
        // does not stay on the removed item.
        if (id.getId() == selectedId) {
            selectDefaultRingtone();
        }
    }

    /**
     * Both listeners ignore the boolean flag and refresh requests.
     */
    private final SoundSelectionListener insertedListener = new SoundSelectionListener() {
        @Override
        public void onSoundToggled(UserSound sound, boolean deleting) {
            onSoundInserted(sound);
        }

        @Override
        public void onRefresh() {
        }
    };

    private final SoundSelectionListener updatedListener = new SoundSelectionListener() {
        @Override
        public void onSoundToggled(UserSound sound, boolean adding) {
            onSoundUpdated(sound);
        }

        @Override
        public void onRefresh() {
        }
    };

    /**
     * Picks a fallback id from settings unless the settings are not loaded yet or that id equals
     * the current selection, in which case the registry default is used. If the list then has
     * nothing checked for that id, the registry default is checked instead.
     */
    private void selectDefaultRingtone() {
        long defaultId = ringtoneRegistry.getDefaultRingtone().getId();
        long fallbackId;
        if (settings == null || (fallbackId = settings.getAutoDismissMillis()) == selectedId) {
            fallbackId = defaultId;
        }
        selectedId = fallbackId;

        ringtoneList.checkRingtone(selectedId, false);
        if (ringtoneList.getCheckedRingtone() == null) {
            selectedId = defaultId;
            ringtoneList.checkRingtone(selectedId, false);
        }
    }

    protected void onSoundUpdated(UserSound sound) {
        ringtoneList.updateOwnSound(sound);
        // Only the sound whose file was just replaced is rechecked; clearing the marker leaves
        // later updates of it without effect on the selection.
        if (sound.getId().equals(replacedSoundId)) {
            ringtoneList.checkRingtone(replacedSoundId.getId(), false);
            replacedSoundId = null;
        }
    }

    protected void onSoundInserted(UserSound sound) {
        ringtoneList.insertOwnSound(sound);
        // A sound created from the picker becomes checked when its insert arrives; clearing
        // pendingSoundId afterwards lets selecting it start a preview again.
        if (sound.getId().equals(pendingSoundId)) {
            ringtoneList.checkRingtone(pendingSoundId.getId(), false);
            pendingSoundId = null;
        }
    }

    @Override
    public void onPlaybackStopped() {
        // Request code 42 is the one onActivityResult treats as adding a new sound.
        startFilePicker(42);
    }

    private void startFilePicker(int requestCode) {
        Intent intent = new Intent();
        String openAction = Intent.ACTION_GET_CONTENT;
        // From KitKat on, the document picker is used and asked for a persistable grant so the
        // file stays readable in later sessions; older versions use GET_CONTENT.
        if (supportsPersistableUris()) {
            openAction = Intent.ACTION_OPEN_DOCUMENT;
            intent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        }
        intent.setAction(openAction);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("audio/*");

        PackageManager pm = getActivity().getPackageManager();
        // If no app can handle the request, a dialog says a file manager is needed; otherwise the
        // preview is stopped while the picker is open.
        if (pm.queryIntentActivities(intent, 0).isEmpty()) {
            showNoFileManagerDialog();
        } else {
            startActivityForResult(intent, requestCode);
            replacePreview((AlarmPlayer)null);
        }
    }

    void showNoFileManagerDialog() {
        NoFileManagerDialogFragment_.builder().build()
                .show(getActivity().getSupportFragmentManager(), NoFileManagerDialogFragment_.class.getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result drops the sound that was waiting to be replaced, whatever
        // the request code.
        if (resultCode != Activity.RESULT_OK) {
            pendingSound = null;
            return;
        }

        // These match the codes passed to startFilePicker by onPlaybackStopped and
        // onSoundSelected.
        final int FILE_PICKER_NEW = 42;
        final int FILE_PICKER_REPLACE = 666;

        if (requestCode == FILE_PICKER_NEW) {
            if (data != null) {
                Uri soundUri = data.getData();
                // Without a persistable read grant, no sound is created.
                if (!takePersistablePermission(data, soundUri)) {
                    return;
                }

                String name = getDisplayName(soundUri);

                // The id is kept so that the insert notification can check the new sound.
                pendingSoundId = ownSoundManager.createSound(soundUri.toString(), name);
            }
        } else if (requestCode == FILE_PICKER_REPLACE && pendingSound != null) {
            if (data != null) {
                Uri soundUri = data.getData();
                if (!takePersistablePermission(data, soundUri)) {
                    pendingSound = null;
                    return;
                }

                ownSoundManager.updateSoundUri(pendingSound, soundUri);
                replacedSoundId = pendingSound.getId();
            }
            pendingSound = null;
        }
    }

    /**
     * Chooses a name in this order: the file name for file URIs, replaced by a non-empty media
     * title where supported, and otherwise a numbered default. Example: song.mp3 becomes song,
     * while my.song.mp3 splits into three parts and stays whole; with two own sounds already
     * listed, the default name is formatted with 3.
     */
    private String getDisplayName(Uri soundUri) {
        String name = null;
        String scheme = soundUri.getScheme();
        if (scheme.equals("file")) {
            name = soundUri.getLastPathSegment();
            String[] parts = name.split("\\.");
            if (parts.length == 2) {
                name = parts[0];
            }
        }

        String title = null;
        if (supportsMediaTitleQuery()) {
            title = queryTitle(soundUri);
        }

        if (!TextUtils.isEmpty(title)) {
            name = title;
        }

        if (TextUtils.isEmpty(name)) {
            name = getString(R.string.own_sound_default_name, ringtoneList.getNumberOfCustomSounds() + 1);
        }

        return name;
    }

    private boolean takePersistablePermission(Intent intent, Uri soundUri) {
        if (supportsPersistableUris()) {
            // Only the read grant bit is kept and passed on. A result without it cannot be
            // persisted, so the user is told and the file is rejected.
            int flags = intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION;
            if (flags == 0) {
                Toast.makeText(getActivity(), R.string.own_music_only_persistable, Toast.LENGTH_SHORT).show();
                return false;
            }
            getActivity().getContentResolver().takePersistableUriPermission(soundUri, flags);
        }

        return true;
    }

    private boolean supportsPersistableUris() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    private boolean supportsMediaTitleQuery() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private String queryTitle(Uri uri) {
        // The title stays empty when the query yields no row, and getDisplayName then keeps the
        // file name or the default.
        String title = "";
        Cursor cursor = getActivity().getContentResolver().query(uri,
                null, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // The media title column is preferred; providers without it fall back to the
                // openable display name.
                int titleIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
                if (titleIndex != -1) {
                    title = cursor.getString(titleIndex);
                } else {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    title = cursor.getString(nameIndex);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return title;
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        // Stored so that initViews can apply the list's editing mode and the subclass can save it.
        manageSoundsActive = playing;
    }

    @Override
    public void onSoundSelected(UserSound sound) {
        // Kept until the picker result with request code 666 replaces this sound's file.
        pendingSound = sound;
        startFilePicker(666);
    }

    @Override
    public void onSoundDeleted(UserSound sound) {
        // The list is not changed here; it follows the data-change notifications that onChanged
        // handles.
        ownSoundManager.deleteSound(sound);
    }

    @Override
    public void onSoundRenamed(UserSound sound, String newName) {
        ownSoundManager.renameSound(sound, newName);
    }

}
