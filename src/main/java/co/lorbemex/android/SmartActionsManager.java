/*
 * Keeps process-wide state for pre-session smart actions in static fields: the upload and local
 * repositories, a provider registry, a cache folder, and the enabled and selected type
 * collections. initialize must run first, and the methods that read a repository, the factory or
 * the cache folder throw UninitializedPropertyAccessException until it has. Actions are looked up
 * by type among the values of ProviderRegistry.INSTANCE's provider map. They are then filled from
 * a PreSessionSmartActionSetting and saved, or wiped. resetSmartActions clears attachments, the
 * sent flag, the selection and each action's file and completion state, so the next session starts
 * empty.
 */
package co.lorbemex.android;

import android.content.Context;

import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting;
import co.lorbemex.android.data.LocalRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SmartActionsManager {

    /**
     * Set by initialize; resetSmartActions uses it to drop selected and pending attachments.
     */
    public static UploadRepository uploadRepository;
    /**
     * Points at smartActionsCache under the app cache directory once initialize has run;
     * getCacheDirectory throws while it is null.
     */
    public static File cacheDirectory;
    public static LocalRepository localRepository;
    /**
     * Only checked for null before the provider map is read; the map itself comes from
     * ProviderRegistry.INSTANCE.
     */
    public static ProviderRegistry smartActionsFactory;
    public static boolean initialized;
    public static final SmartActionsManager INSTANCE = new SmartActionsManager();

    /**
     * Replaced as a whole by updateEnabledTypes; resetSmartActions leaves it as it is, so
     * configured types survive a reset.
     */
    public static ArrayList<MediaRequestType> enabledTypes = new ArrayList<>();
    /**
     * Emptied by resetSmartActions.
     */
    public static HashSet<MediaRequestType> selectedTypes = new HashSet<>();

    /**
     * Throws UninitializedPropertyAccessException instead of returning null when initialize has
     * not run.
     */
    public final File getCacheDirectory() {
        File directory = cacheDirectory;
        if (directory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cacheDirectory");
        }

        return directory;
    }

    /**
     * Each call replaces the stored repositories and factory, so calling it again swaps them for
     * every later use.
     */
    public static final void initialize(Context context, ProviderRegistry smartActionsFactory) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(smartActionsFactory, "smartActionsFactory");

        UploadRepository providedUploadRepository = Injection.provideUploadRepository(context);
        Intrinsics.checkNotNullExpressionValue(providedUploadRepository, "Injection.provideUploadRepository(context)");
        // Writing through INSTANCE sets the static field, the same one resetSmartActions reads.
        INSTANCE.uploadRepository = providedUploadRepository;

        LocalRepository providedLocalRepository = LocalRepository.getInstance(context, UjetConfiguration.instance);
        Intrinsics.checkNotNullExpressionValue(providedLocalRepository, "Injection.provideLocalRepository(context)");
        INSTANCE.localRepository = providedLocalRepository;

        INSTANCE.smartActionsFactory = smartActionsFactory;

        // Rebuilt on every initialize call under context.getCacheDir(); mkdir creates only this
        // last folder, and only when it is absent.
        cacheDirectory = new File(context.getCacheDir(), "smartActionsCache");
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdir();
        }

    }

    /**
     * Keeps, in the map's iteration order, each action whose toItem() is in the given list; an
     * empty list or no match gives an empty result. Example: for [PHOTO] with providers for
     * VERIFY, PHOTO and TEXT, only the PHOTO action comes back.
     */
    public final List<FileBackedEntity> getActionsOfTypes(List<? extends MediaRequestType> smartActionTypes) {
        Intrinsics.checkNotNullParameter(smartActionTypes, "smartActionTypes");
        // Guards only that initialize has run; the actions are read from
        // ProviderRegistry.INSTANCE, not through this field.
        if (smartActionsFactory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("smartActionsFactory");
        }

        Iterable<FileBackedEntity> actions = ProviderRegistry.INSTANCE.getProviders().values();
        Intrinsics.checkNotNullExpressionValue(actions, "smartActionsFactory\n    \u2026tions\n            .values");
        ArrayList<FileBackedEntity> destination = new ArrayList<>();
        Iterator<FileBackedEntity> iterator = actions.iterator();

        while(iterator.hasNext()) {
            FileBackedEntity action = iterator.next();
            if (smartActionTypes.contains(action.toItem())) {
                destination.add(action);
            }
        }

        return destination;
    }

    /**
     * For each of the four types, title and description become null when settings or its section
     * is null. A blank value is also stored as null. Each action is
     * saved after its fields are set.
     */
    public final void applySettings(PreSessionSmartActionSetting settings) {

        // getAction throws NoSuchElementException when no action of that type exists; if a later
        // type is missing, the types before it have already been saved.
        FileBackedEntity verifyAction = getAction(MediaRequestType.VERIFY);

        verifyAction.title = settings != null && settings.verification != null ? settings.verification.title : null;
        if (verifyAction.title != null) {
            // Example: a title of only spaces becomes null, while a title with text and
            // surrounding spaces is kept untrimmed.
            verifyAction.title = kotlin.text.StringsKt.isBlank(verifyAction.title) ? null : verifyAction.title;
        }

        verifyAction.description = settings != null && settings.verification != null ? settings.verification.description : null;
        if (verifyAction.description != null) {
            verifyAction.description = kotlin.text.StringsKt.isBlank(verifyAction.description) ? null : verifyAction.description;
        }

        verifyAction.save();

        FileBackedEntity photoAction = getAction(MediaRequestType.PHOTO);

        photoAction.title = settings != null && settings.photo != null ? settings.photo.title : null;
        if (photoAction.title != null) {
            photoAction.title = kotlin.text.StringsKt.isBlank(photoAction.title) ? null : photoAction.title;
        }

        photoAction.description = settings != null && settings.photo != null ? settings.photo.description : null;
        if (photoAction.description != null) {
            photoAction.description = kotlin.text.StringsKt.isBlank(photoAction.description) ? null : photoAction.description;
        }

        photoAction.save();

        FileBackedEntity videoAction = getAction(MediaRequestType.VIDEO);

        videoAction.title = settings != null && settings.video != null ? settings.video.title : null;
        if (videoAction.title != null) {
            videoAction.title = kotlin.text.StringsKt.isBlank(videoAction.title) ? null : videoAction.title;
        }

        videoAction.description = settings != null && settings.video != null ? settings.video.description : null;
        if (videoAction.description != null) {
            videoAction.description = kotlin.text.StringsKt.isBlank(videoAction.description) ? null : videoAction.description;
        }

        videoAction.save();
        FileBackedEntity textAction = getAction(MediaRequestType.TEXT);
        textAction.title = settings != null && settings.text != null ? settings.text.title : null;
        if (textAction.title != null) {
            textAction.title = kotlin.text.StringsKt.isBlank(textAction.title) ? null : textAction.title;
        }

        textAction.description = settings != null && settings.text != null ? settings.text.description : null;
        if (textAction.description != null) {
            textAction.description = kotlin.text.StringsKt.isBlank(textAction.description) ? null : textAction.description;
        }

        textAction.save();
    }

    /**
     * Throws NoSuchElementException when no provider matches. When several do, only the first in
     * provider order is returned.
     */
    public final FileBackedEntity getAction(MediaRequestType smartActionType) {
        Intrinsics.checkNotNullParameter(smartActionType, "smartActionType");

        // The single-type list is built and its first action returned.
        return kotlin.collections.CollectionsKt.first(getActionsOfTypes(kotlin.collections.CollectionsKt.listOf(smartActionType)));
    }

    /**
     * Does nothing beyond the null check and save() on the given action.
     */
    public final void refreshAction(FileBackedEntity smartAction) {
        Intrinsics.checkNotNullParameter(smartAction, "smartAction");

        smartAction.save();
    }

    /**
     * Each addIfEnabled call gets the list the previous call returned, plus one section's enabled
     * flag, which is null when settings or that section is null. Types are offered in the order
     * VERIFY, PHOTO, VIDEO, TEXT, and the last result replaces enabledTypes.
     */
    public final void updateEnabledTypes(PreSessionSmartActionSetting settings) {
        ArrayList types = new ArrayList();
        Boolean verifyEnabled = settings != null && settings.verification != null ? settings.verification.enabled : null;

        ArrayList withVerify = AndroidUtils.addIfEnabled(types, verifyEnabled, MediaRequestType.VERIFY);

        Boolean photoEnabled = settings != null && settings.photo != null ? settings.photo.enabled : null;

        ArrayList withPhoto = AndroidUtils.addIfEnabled(withVerify, photoEnabled, MediaRequestType.PHOTO);

        Boolean videoEnabled = settings != null && settings.video != null ? settings.video.enabled : null;
        ArrayList withVideo = AndroidUtils.addIfEnabled(withPhoto, videoEnabled, MediaRequestType.VIDEO);

        Boolean textEnabled = settings != null && settings.text != null ? settings.text.enabled : null;

        enabledTypes = AndroidUtils.addIfEnabled(withVideo, textEnabled, MediaRequestType.TEXT);
    }

    /**
     * Each repository and the factory are checked just before use, so a reset before initialize
     * throws before anything is removed.
     */
    public static final void resetSmartActions() {
        if (uploadRepository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("uploadRepository");
        }
        // Selected attachments are dropped, then pending ones.
        uploadRepository.removeAttachments(Attachment.AttachmentStatus.Selected);
        if (uploadRepository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("uploadRepository");
        }
        uploadRepository.removeAttachments(Attachment.AttachmentStatus.Pending);

        if (localRepository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("localRepository");
        }
        localRepository.setPendingPsaResultsSent(false);
        // The next session starts with nothing selected.
        selectedTypes.clear();

        if (smartActionsFactory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("smartActionsFactory");
        }

        // Every registered action is reset, not only the enabled ones: its file is deleted,
        // completed is cleared, and then it is saved.
        Iterable<FileBackedEntity> actions = ProviderRegistry.INSTANCE.getProviders().values();
        Intrinsics.checkNotNullExpressionValue(actions, "smartActionsFactory\n    \u2026tions\n            .values");
        Iterator<FileBackedEntity> iterator = actions.iterator();

        while(iterator.hasNext()) {
            FileBackedEntity smartAction = iterator.next();
            Intrinsics.checkNotNullExpressionValue(smartAction, "smartAction");

            smartAction.deleteFile();
            smartAction.completed = false;
            smartAction.save();

        }

    }
}
