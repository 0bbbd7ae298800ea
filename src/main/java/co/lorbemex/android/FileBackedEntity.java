/*
 * Base for serializable entities that persist themselves as JSON, one file per entity under the
 * smart actions cache directory, with each subclass supplying the file name. save writes the
 * current fields through the shared JSON serializer. load reads the file into a new instance of
 * the given class and copies its four shared fields onto this object. deleteFile removes the file
 * and then calls onDeleted. save and load both swallow every exception, so a failed read shows
 * only as a null result and a failed write is not reported at all.
 */
package co.lorbemex.android;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class FileBackedEntity implements Serializable {
    public final JsonSerializer store;
    @JsonFieldName("enabled")
    public boolean enabled;
    @JsonFieldName("completed")
    public boolean completed;
    @JsonFieldName("title")
    public String title;
    @JsonFieldName("description")
    public String description;

    public FileBackedEntity() {
        JsonSerializer uson = JsonSerializer.getInstance();
        Intrinsics.checkNotNullExpressionValue(uson, "Uson.getInstance()");
        store = uson;
    }

    public abstract MediaRequestType toItem();

    public abstract String getFileName();

    public void deleteFile() {
        File file = new File(SmartActionsManager.INSTANCE.getCacheDirectory(), getFileName());
        // The delete result is ignored, so onDeleted runs even when the file was missing or could
        // not be removed.
        file.delete();
        onDeleted();
    }

    public abstract void onDeleted();

    public abstract boolean isSynced();

    public abstract void setContent(String fileContents);

    public final void save() {
        try {
            File file = new File(SmartActionsManager.INSTANCE.getCacheDirectory(), getFileName());
            String fileContents = store.toJson(this);
            Intrinsics.checkNotNullExpressionValue(fileContents, "fileContents");
            Intrinsics.checkNotNullParameter(file, "$this$setContents");
            Intrinsics.checkNotNullParameter(fileContents, "fileContents");
            // try-with-resources closes the writer. FileWriter without an append flag replaces any
            // earlier contents of the file.
            try (FileWriter fileWriter = new FileWriter(file)) {
                fileWriter.write(fileContents);
                fileWriter.flush();
            }
        } catch (Exception ex) {

        }

    }

    public final <T extends FileBackedEntity> T load(Class<T> clazz) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        T action = null;

        try {
            File file = new File(SmartActionsManager.INSTANCE.getCacheDirectory(), getFileName());
            String fileContents;
            Intrinsics.checkNotNullParameter(file, "$this$getContents");
            try {
                try (FileReader readFile = new FileReader(file)) {
                    fileContents = TextStreamsKt.readText(readFile);
                }
            } catch (Exception e) {
                // A missing or unreadable file leaves the contents null, and that null is still
                // passed to fromJson.
                fileContents = null;
            }

            action = store.fromJson(fileContents, clazz);
            // When parsing yields null, these lines reset the fields to false and null. If
            // fromJson throws instead, the outer catch skips them and the old values stay.
            enabled = ((action != null) && action.enabled);
            completed = (action != null) && action.completed;
            title = (action != null) ? action.title : null;
            description = (action != null) ? action.description : null;

        } catch (Exception ex) {

        }

        return action;
    }

    public final void deleteCameraFiles(List<FileUploadMetadata> mediaFiles) {
        Intrinsics.checkNotNullParameter(mediaFiles, "mediaFiles");

        // Only entries whose fromCamera equals Boolean.TRUE are collected, so null counts as not
        // from the camera. Each failed delete below is skipped, and the rest still run.
        ArrayList<FileUploadMetadata> cameraFiles = new ArrayList<>();
        Iterator<FileUploadMetadata> iterator = mediaFiles.iterator();

        while (iterator.hasNext()) {
            FileUploadMetadata mediaFile = iterator.next();
            if (Intrinsics.areEqual(mediaFile.fromCamera, Boolean.TRUE)) {
                cameraFiles.add(mediaFile);
            }
        }

        for (FileUploadMetadata cameraFile : cameraFiles) {
            try {
                String file = cameraFile.file;
                if (file != null) {
                    new File(file).delete();
                }
            } catch (Exception e) {
                // Intentional no op.
            }
        }

    }
}
