/*
 * Uploads every pending or previously failed attachment of one media type for a session and keeps
 * their status in the repository. Videos each go through a presigned upload with their own
 * callback. Photos and screenshots are first sent to storage one by one; once every file has
 * answered, the storage paths that came back are registered in one POST, and the response maps
 * each path back to its file to store a remote id. Files are marked Uploading first, then get a
 * remote id or Failed, and the optional listener hears of the start and the completion.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class PhotoUploader {

    public final UjetApi api;

    public final UploadRepository database;

    public PhotoUploader(UjetApi api,
                         UploadRepository database) {
        this.api = api;
        this.database = database;
    }

    public interface UploadListener {

        void onUploadStarted(Attachment[] photos);

        void onUploadCompleted(Attachment[] succeeded, Attachment[] failed);
    }

    public UploadListener listener;

    /**
     * Returns without touching the listener when nothing is pending or failed.
     */
    public void upload(SessionInfo session, Attachment.AttachmentType mediaType, int smartActionId) {
        Logger.verbose("Start uploading %s", mediaType.name().toLowerCase());

        List<Attachment> files = new ArrayList<>();
        files.addAll(database.getFilesByStatus(Attachment.AttachmentStatus.Pending, mediaType));
        files.addAll(database.getFilesByStatus(Attachment.AttachmentStatus.Failed, mediaType));

        if (files.isEmpty()) {
            return;
        }

        // Files are marked Uploading before any request starts, so a later call skips them until
        // they end up Failed again.
        database.updateStatus(files, Attachment.AttachmentStatus.Uploading);

        if (mediaType == Attachment.AttachmentType.Video) {
            for (final Attachment file : files) {
                String commType = session.getUrlPath();
                int commId = session.id;
                VideoTaskCallback videoCallback = new VideoTaskCallback(this, file);
                api.uploadMedia(
                        commType,
                        commId,
                        "videos",
                        new PresignedUploadCallback2(api, file, commType, commId, smartActionId, videoCallback));
            }

        } else if (mediaType == Attachment.AttachmentType.Photo) {
            // The string passed here becomes the photo type in the request and the event name used
            // for tracking.
            uploadPhotos(session, "photo", files, smartActionId);

        } else {
            uploadPhotos(session, "screenshot", files, smartActionId);
        }

        // Runs after the uploads have been started, not after they finish.
        if (listener != null) {
            listener.onUploadStarted(files.toArray(new Attachment[0]));
        }
    }

    /**
     * files must be non-empty: the counter below reaches zero only through per-file callbacks, so
     * with no files nothing is ever registered or reported.
     */
    public final void uploadPhotos(final SessionInfo session,
                                   final String photoType,
                                   final List<Attachment> files,
                                   int smartActionId) {
        // Each per-file callback, success or failure, decrements this once. With 3 files, the
        // first two calls return at 2 and 1, and only the third, at 0, goes on to the batch
        // request.
        final AtomicInteger count = new AtomicInteger(files.size());
        final HashMap<String, Attachment> map = new HashMap<>();

        // Runs once per uploaded file; the last call registers all uploaded paths at once
        final Runnable finished = () -> {
            if (count.decrementAndGet() > 0) {
                return;
            }
            // No file got a storage path, so the whole batch is marked failed without calling the
            // API.
            if (map.isEmpty()) {
                markFailed(files, photoType);
                return;
            }
            String commType = session.getUrlPath();
            int commId = session.id;
            Set<String> s3PathSet = map.keySet();

            MediaMessage request = new MediaMessage();
            // Zero or a negative id attaches no smart action.
            if (smartActionId > 0) {
                request.setSmartActionId(smartActionId);
            }
            request.setPhoto(new ArrayList<>());
            for (String path : s3PathSet) {
                MediaMessage.MediaFile entry = new MediaMessage.MediaFile();
                entry.setPath(path);
                entry.setPhotoType(photoType);
                ArrayList<MediaMessage.MediaFile> photos = request.getPhoto();
                if (photos != null) {
                    photos.add(entry);
                }
            }
            request.setMultiple(Boolean.TRUE);
            request.setPhotoType(photoType);

            HttpRequest apiRequest = new HttpRequest.HttpRequestBuilder(api.endpointUrl, "{commType}/{commId}/{mediaType}", HttpMethod.Post)
                    .addPathParam("commType", commType)
                    .addPathParam("commId", commId)
                    .addPathParam("mediaType", "photos")
                    .body(api.serializer.toJson(request))
                    .build();

            api.apiRunner.enqueue(apiRequest, MediaResponse[].class, new TaskCallbackAdapter(
                    new TaskCallback<MediaResponse[]>() {
                        @Override
                        public void onTaskSuccess(MediaResponse[] responses) {
                            List<Attachment> succeeded = new ArrayList<>();
                            for (MediaResponse response : responses) {
                                // Responses are matched by storage path; a response whose path is
                                // not in the map is ignored.
                                Attachment file = map.get(response.s3Path);
                                if (file != null) {
                                    database.setRemoteId(file, response.id);
                                    succeeded.add(file);
                                    // Removing each success leaves files holding only the ones
                                    // with no matching response; these are marked failed and
                                    // reported below. This changes the list the caller passed in.
                                    files.remove(file);
                                }
                            }

                            if (!succeeded.isEmpty()) {
                                database.trackEvent(
                                        photoType,
                                        "finished",
                                        succeeded.size());
                            }

                            // One "failed" event with count 0 is logged, however many files are
                            // left.
                            if (!files.isEmpty()) {
                                database.trackEvent(
                                        photoType,
                                        "failed",
                                        0);
                            }

                            for (Attachment file : files) {
                                database.setFailed(file);
                            }

                            if (listener != null) {
                                listener.onUploadCompleted(
                                        succeeded.toArray(new Attachment[0]),
                                        files.toArray(new Attachment[0])
                                );
                            }
                        }

                        @Override
                        public void onTaskFailure() {
                            // A failed registration request marks the whole batch failed,
                            // including files whose storage upload succeeded.
                            markFailed(files, photoType);
                        }
                    }));
        };

        for (final Attachment file : files) {
            api.uploadMedia(
                    session.getUrlPath(),
                    session.id,
                    "photos",
                    new PresignedPostCallback(api, file, new TaskCallback<String>() {
                        @Override
                        public void onTaskSuccess(String s3Path) {
                            // The storage path becomes the key used later to match server
                            // responses back to this file.
                            map.put(s3Path, file);
                            finished.run();
                        }

                        @Override
                        public void onTaskFailure() {
                            // A failed storage upload still counts down but adds no map entry, so
                            // the file ends up failed.
                            finished.run();
                        }
                    }));
        }
    }

    /**
     * Sets each given file to Failed, logs a single failed event, and reports all of them as
     * failed with none succeeded.
     */
    private void markFailed(List<Attachment> files, String photoType) {
        for (Attachment file : files) {
            database.setFailed(file);
        }

        database.trackEvent(photoType, "failed", 0);

        if (listener != null) {
            listener.onUploadCompleted(
                    new Attachment[0],
                    files.toArray(new Attachment[0])
            );
        }
    }
}
