/*
 * Turns a file-scheme image Uri taken from an Intent into a content Uri by looking up its
 * MediaStore image id. Any other scheme, or a path with no matching row, comes back unchanged.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 解析Uri工具类
 */
public class MediaUriResolver {

	/**
	 * Intent中的Uri路径转换为以content开头，以便于Glide可以成功加载图片
	 *
	 * @param data intent
	 */
	public static Uri resolveMediaUri(Intent data, Context context) {
		Uri imageUri = data.getData();
		// 如果是以"file://"转换成以"content://"
		if (imageUri.getScheme().equals("file")) {
			String encodedPath = imageUri.getEncodedPath();
			if (encodedPath != null) {
				String imagePath = Uri.decode(encodedPath);
				ContentResolver cr = context.getContentResolver();
				StringBuffer sb = new StringBuffer();
				// Builds the selection "(_data=?)", so the decoded path is bound as an argument
				// rather than spliced into the query.
				sb.append("(")
						.append(MediaStore.Images.ImageColumns.DATA)
						.append("=")
						.append("?")
						.append(")");
				Cursor cur = cr.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[]{
								MediaStore.Images.ImageColumns._ID
						},
						sb.toString(),
						new String[]{
								imagePath
						},
						null
				);
				cur.moveToFirst();
				int imageId = 0;
				// On an empty result the loop never runs and imageId stays 0. With several
				// matching rows, the last row's id wins.
				while (!cur.isAfterLast()) {
					imageId = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
					cur.moveToNext();
				}
				cur.close();
				// 如果未找到图片Id
				if (imageId == 0) {
					return imageUri;
				} else {
					Uri uri_temp = Uri.parse("content://media/external/images/media/" + imageId);
					if (uri_temp != null)
						return uri_temp;
				}
			}
		}

		return imageUri;
	}
}
