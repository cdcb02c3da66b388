/*
 * Plays the SVGA animation named by the "svga" parameter, loading it from a URL when the value
 * looks like one and from the app's assets otherwise. startQuest starts the parse; on success it
 * stores the entity, sets the end time from the animation's length and reports readiness. A
 * missing parameter, a malformed URL or a parse error aborts instead. The next update call hands
 * the entity to the view, starts one loop and clears the field, so later updates do nothing.
 * onDestroy drops the drawable from the view.
 */
package com.welreza.huahuo.function.chatroom.timeline.players;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.welreza.huahuo.function.chatroom.timeline.TimeLinePlayer;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.renrerel.devkit.httplibrary.util.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class GeneralSVGAPlayer extends TimeLinePlayer {

    public static final String TAG = "GeneralSVGAPlayer";

    protected long mEndTime = 0;

    protected SVGAVideoEntity mLoadedSvga;
    protected SVGAImageView mImage;

    public GeneralSVGAPlayer(Context context) {
        super(context);
        mImage = new SVGAImageView(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mImage != null) {
            // Clearing the drawable detaches the animation from the view.
            mImage.setImageDrawable(null);
        }
    }

    @Override
    public void startQuest() {
        super.startQuest();

        Map<String, String> param = getParam();

        if (param != null) {
            String uri = param.get("svga");

            if (!TextUtils.isEmpty(uri)) {
                // Any value that Utils.isUrl rejects is treated as an asset path.
                if (Utils.isUrl(uri)) {
                    try {
                        SVGAParser.Companion.shareParser().parse(new URL(uri), new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                                mLoadedSvga = svgaVideoEntity;

                                setEndTime(mLoadedSvga);

                                isInitialized();
                            }

                            @Override
                            public void onError() {
                                abort();
                            }
                        });
                    } catch (MalformedURLException e) {
                        e.printStackTrace();

                        abort();
                    }
                } else {
                    SVGAParser.Companion.shareParser().decodeFromAssets(uri, new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                            mLoadedSvga = svgaVideoEntity;

                            setEndTime(mLoadedSvga);

                            isInitialized();
                        }

                        @Override
                        public void onError() {
                            abort();
                        }
                    });
                }
            } else {
                // An empty "svga" value, like a missing parameter map, aborts without any parse.
                abort();
            }
        } else {
            abort();
        }
    }

    @Override
    public View getView() {
        return mImage;
    }

    @Override
    public long startTime() {
        return 0;
    }

    @Override
    public void update(long time) {
        // mLoadedSvga works as a one-shot flag: the parse callback sets it and this block consumes
        // it. Any subclass that reads it after the first update sees null.
        if (mLoadedSvga != null) {
            SVGADrawable drawable = new SVGADrawable(mLoadedSvga);

            // The scale type comes from the loaded entity, through getSVGAScaleType.
            mImage.setScaleType(getSVGAScaleType(mLoadedSvga));
            mImage.setLoops(1);
            mImage.setImageDrawable(drawable);
            mImage.startAnimation();

            mLoadedSvga = null;
        }
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams(View view) {
        // Plain ViewGroup params fill any container type; EmojiPlayer overrides this to centre the
        // view at the animation's native size.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setEndTime(SVGAVideoEntity svgaVideoEntity) {
        mEndTime = getSVGATime(svgaVideoEntity);
    }

    @Override
    public long endTime() {
        // Stays 0 until parsing completes, then holds the animation length from getSVGATime.
        return mEndTime;
    }
}
