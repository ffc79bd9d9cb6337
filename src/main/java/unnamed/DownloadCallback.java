/*
 * Reports a download's outcome: onSuccess receives a path string, and onFailure carries no
 * details.
 */
package unnamed;

public interface DownloadCallback {
	public void onFailure();
	public void onSuccess(String path);
}
