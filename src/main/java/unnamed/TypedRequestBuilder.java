package unnamed;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * A class for creating a request that keeps the loaded resource type and can load the data as a {@link File}.
 */
public class TypedRequestBuilder<ModelType, DataType, ResourceType> extends RequestBuilder<ModelType,
        DataType, ResourceType, ResourceType> implements Loadable {
    private final RequestTracker.OptionsApplier optionsWrapper;
    private final ModelLoader<ModelType, DataType> loader;
    private final Class<DataType> dataClass;
    private final Class<ResourceType> resourceClass;
    /**
     * Builds a load provider from the given loader and transcoder, with a resource provider from
     * glideContext that decodes dataClass into resourceClass.
     */
    private static <A, T, Z, R> FixedLoadProvider<A, T, Z, R> buildProvider(GlideContext glideContext,
                                                                            ModelLoader<A, T> loader,
                                                                            Class<T> dataClass,
                                                                            Class<Z> resourceClass,
                                                                            ResourceTransformer<Z, R> transcoder) {
        final ResourceProvider<T, Z> ResourceProvider =
                glideContext.getResourceProvider(dataClass, resourceClass);
        return new ModelProvider<A, T, Z, R>(loader, transcoder, ResourceProvider);
    }

    /**
     * The builder's fourth type argument is ResourceType, so the decoded and transcoded types are
     * the same class here.
     */
    TypedRequestBuilder(Context context, GlideContext glideContext, Class<ModelType> modelClass,
                        ModelLoader<ModelType, DataType> loader, Class<DataType> dataClass,
                        Class<ResourceType> resourceClass, RequestManager requestManager,
                        ImageDecoderHelper imageDecoderHelper, RequestTracker.OptionsApplier optionsApplier) {
        super(context, modelClass,
                buildProvider(glideContext, loader, dataClass, resourceClass,
                        ResourceTranscoder.get()), resourceClass, glideContext,
                requestManager, imageDecoderHelper);
        this.loader = loader;
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.optionsWrapper = optionsApplier;
    }

    /**
     * The field resourceClass takes transcodeClass, not the resourceClass parameter.
     * transcodeClass is also the decoded type given to buildProvider, and transcode() later uses
     * it again.
     */
    TypedRequestBuilder(Class<ResourceType> resourceClass, RequestBuilder<ModelType, ?, ?, ?> other,
                        ModelLoader<ModelType, DataType> loader, Class<DataType> dataClass,
                        Class<ResourceType> transcodeClass, RequestTracker.OptionsApplier optionsApplier) {
        super(buildProvider(other.glideContext, loader, dataClass, transcodeClass,
                ResourceTranscoder.get()), resourceClass, other);
        this.loader = loader;
        this.dataClass = dataClass;
        this.resourceClass = transcodeClass;
        this.optionsWrapper = optionsApplier;
    }

    /**
     * Transcode the loaded data into resource of the given type.
     *
     * @param transcoder An {@link ResourceTransformer} to transcode from the loaded
     * data type to the given resource type.
     * @param transcodeClass The type that wil be transcoded to.
     * @param <TranscodeType> The type that will be transcoded to.
     * @return A new request builder for loading an image with the given resource type.
     */
    public <TranscodeType> RequestBuilder<ModelType, DataType, ResourceType, TranscodeType> transcode(
            ResourceTransformer<ResourceType, TranscodeType> transcoder, Class<TranscodeType> transcodeClass) {
        // Each call builds a new provider and builder with the options applied, so this builder is
        // left unchanged.
        FixedLoadProvider<ModelType, DataType, ResourceType, TranscodeType> loadProvider =
                buildProvider(glideContext, loader, dataClass, resourceClass, transcoder);
        return optionsWrapper.apply(new RequestBuilder<ModelType, DataType, ResourceType, TranscodeType>(loadProvider,
                transcodeClass, this));
    }

    /**
     * Loads the data as a {@link java.io.File} into the given {@link Target}.
     *
     * @see #submit(int, int)
     *
     * @return The given Target, which will receive the loaded file.
     */
    @Override
    public <Y extends Target<File>> Y into(Y target) {
        // The target receives a File, not ResourceType, because the load goes through the download
        // request.
        return getDownloadRequest().intoTarget(target);
    }

    /**
     * Loads the data as a {@link java.io.File} and provides it in a {@link FutureTarget}.
     *
     * @see #into(Target)
     *
     * @param width The width in pixels of the desired resource.
     * @param height The height in pixels of the desired resource.
     * @return A {@link FutureTarget} that will receive the resource when it is loaded.
     */
    @Override
    public FutureTarget<File> submit(int width, int height) {
        return getDownloadRequest().intoFuture(width, height);
    }

    /**
     * Decodes DataType straight to File. The download runs at LOW priority, caches only source
     * data on disk, and never uses the memory cache. A fresh builder is made on every into or
     * submit call.
     */
    private RequestBuilder<ModelType, DataType, File, File> getDownloadRequest() {
        ResourceTransformer<File, File> transcoder = ResourceTranscoder.get();
        ResourceProvider<DataType, File> sourceDecoder =
                glideContext.getResourceProvider(dataClass, File.class);
        FixedLoadProvider<ModelType, DataType, File, File> dataLoadProvider =
                new ModelProvider<ModelType, DataType, File, File>(loader, transcoder, sourceDecoder);
        return optionsWrapper.apply(new RequestBuilder<>(dataLoadProvider, File.class, this))
                .priority(Priority.LOW)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(true);
    }
}
