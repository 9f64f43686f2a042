/*
 * Calls StartTest.launch, waits until the banner ImageView holds a drawable, then walks the decor
 * view tree twice: once through print for its text and once through draw into a bitmap.
 */
package cn.cyrivo.dearcar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * 在宿主（Robolectric）中启动应用：ERP 替身启动，按清单的启动项打开，进入首页；
 * 打印首页文字并把画面存为 target/home.png。README 的启动命令运行它。
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ServerTestBase {

	@Test
	public void start() throws Exception {
		// 先在主线程碰一次原生图形，免得应用的三个图片线程同时首次加载它而中止进程
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		Activity home = StartTest.launch(this, true);
		View root = home.getWindow().getDecorView();
		// 等首页广告图从 ERP 替身加载完
		waitFor(() -> ((android.widget.ImageView) root.findViewById(R.id.iv_banner)).getDrawable() != null);
		System.out.println("== " + home.getClass().getSimpleName());
		print(root);
		// Sized from the decor view's laid-out width and height, so it holds the whole window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// A relative path, resolved against the working directory.
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + png.getAbsolutePath());
	}

	private void print(View v) {
		// Returning here skips an invisible view's whole subtree, not just its own text.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
