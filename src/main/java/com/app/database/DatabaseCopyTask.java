/*
 * Copies the bundled clientuser.db from internal assets into the external database directory under
 * BinTexture.basePath, creating that directory if needed. For FullWithUpdate builds with
 * maxCacheSize under 201, it then copies every other listed asset path. Progress, completion and
 * failure go to the listener given to the constructor, which must be non-null because it is used
 * unchecked.
 */
package com.app.database;

import com.pelbedor.BinTexture;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import game.AssetCopier;
import game.AssetPaths;
import app.build.BuildConfig;
import app.build.BuildType;

/**
 * @classname DatabaseCopyTask.java
 * @description 复制数据库文件
 */

public final class DatabaseCopyTask implements Runnable {
	private DatabaseCopyListener listener = null;

	public DatabaseCopyTask(DatabaseCopyListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Counts only assets copied in the loop, so the database copied earlier adds nothing to
		// this count.
		int copied = 0;
		
		try {
			FileHandle dirHandle = Gdx.files.external(BinTexture.basePath + "database/");
			System.out.println(Gdx.files.getExternalStoragePath());
			if (!dirHandle.exists()) {
				dirHandle.mkdirs();
				System.out.println("mkdir：database/");
			}
			listener.onProgress(5);
			
				String fileName = "database/" + "clientuser.db";
				FileHandle originDatabaseFileHandle = Gdx.files.internal(fileName);
				FileHandle targetDatabaseFileHandle = Gdx.files.external(BinTexture.basePath+fileName);

				// An existing external copy is kept, so its contents survive repeated runs.
				if (!targetDatabaseFileHandle.exists()) {
					originDatabaseFileHandle.copyTo(targetDatabaseFileHandle);
				}
				listener.onProgress(0);
			if(BuildConfig.buildType == BuildType.FullWithUpdate && BuildConfig.maxCacheSize < 201){
				AssetCopier.message = "资料拷贝中，请稍等（不消耗流量）";
				if(AssetPaths.assetPaths.length > 0){
					int total = AssetPaths.assetPaths.length;
					for (String file : AssetPaths.assetPaths) {
						// the user database was already copied above
						if(!file.endsWith("clientuser.db")){
							AssetCopier.copy(file,true);
							copied++;
							// total includes the skipped clientuser.db, so with 10 paths the loop
							// tops out at 9*100/10 = 90; the final call then sends 100.
							listener.onProgress(copied * 100 / total);
						}
					}
				}
			}
			
			listener.onProgress(100);
			listener.onComplete();
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}
    }
    
}
