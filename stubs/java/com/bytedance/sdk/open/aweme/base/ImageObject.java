// Stand-in for the Douyin open SDK (com.bytedance.sdk.open): images shared by their local paths.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageObject implements IMediaObject {
    public ArrayList<String> mImagePaths = new ArrayList<>();
}
