/*
 * Keeps a cache of bank definition files under the app's files directory and serves them to the
 * payment screens. updateBanks downloads a zip from a URL built from the key and the cached
 * version, replaces the cache directory with its contents and reloads the feature config. The
 * reader methods return the bank list, per-bank config, JavaScript, CSS and user-agent config from
 * that directory. A single instance is created by init; getInstance throws until init has run.
 */
package pl.welrilin.p24lib.banks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import pl.welrilin.p24lib.config.ConfigParser;
import pl.welrilin.p24lib.config.DefaultConfig;
import pl.welrilin.p24lib.settings.PaymentConfig;
import pl.welrilin.p24lib.settings.PaymentSettingsActivity;
import pl.welrilin.p24lib.tools.Logger;
import pl.welrilin.p24lib.util.P24Constants;

public class BankManager {

	private static final String bankDir = P24Constants.P24_BANK_DIR.toString();
	private static final String banksFileName = P24Constants.BANKS_FILE_NAME.toString();
	private static BankManager instance;
	private static final String tag = BankManager.class.getSimpleName();
	private Context context;
	/**
	 * Always ends with "/", so readFile and unzip append relative names directly.
	 */
	private String basePath;

	private BankManager(Context context) {
		this.context = context;
		this.basePath = context.getFilesDir() + "/" + bankDir + "/";
		// Loading settings here means PaymentConfig is set as soon as init returns.
		loadSettings();
	}

	public static BankManager getInstance() {
		if (instance == null) {
			throw new RuntimeException("należy wywołać metodę setup();");
		}
		return instance;
	}

	public static BankManager init(Context context) {
		// Each call replaces any earlier instance and its context.
		instance = new BankManager(context);
		return instance;
	}

	/**
	 * Deletes depth-first, removing children before their directory, because File.delete does not
	 * remove a non-empty directory.
	 */
	private void deleteRecursively(File node) {
		if (node.isDirectory()) {
			for (File child : node.listFiles()) {
				deleteRecursively(child);
			}
		}
		node.delete();
	}

	private void unzip(String zipPath, String destPath) {
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null) {
				// An entry whose resolved path falls outside destPath, such as one named "../x",
				// is skipped and nothing is written for it.
				if (!isInsideDir(new File(destPath + ze.getName()), destPath)) {
					zis.closeEntry();
					continue;
				}
				if (ze.isDirectory()) {
					ensureDir(destPath + ze.getName());
					continue;
				}

				try (FileOutputStream fout = new FileOutputStream(destPath + ze.getName())) {
					int c;

					// Copies the current entry one byte at a time until read reports the end of
					// that entry.
					while ((c = zis.read()) != -1) {
						fout.write(c);
					}
				}

				zis.closeEntry();

			}
			Logger.log(tag, "Decompress done");
		} catch (Exception e) {
			Logger.logError("Decompress", "unzip", e);
		}
	}

	/**
	 * Canonical paths resolve ".." and links. Appending the separator stops a sibling such as
	 * "/a/banks2/x" from passing as inside "/a/banks".
	 */
	private boolean isInsideDir(File file, String dirPath) throws IOException {
		String dir = new File(dirPath).getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.equals(dir) || path.startsWith(dir + File.separator);
	}

	@NonNull
	private String buildBanksUrl(BankKey bankKey) {
		String banksFileVersion = readFile(P24Constants.BANKS_FILE_VERSION.toString()).trim();
		// A missing or empty version file yields "" from readFile, so version "0" is requested.
		banksFileVersion = banksFileVersion.equals("") ? "0" : banksFileVersion;
		return BanksUrlBuilder
				.build(bankKey, banksFileVersion)
				.toString();
	}

	private String sanitize(String content) {
		if (content != null) {
			// Turns single quotes into double quotes and strips line breaks, giving single-line
			// text for the script format strings used by BankPageInjector.
			return content.replaceAll("'", "\"").replaceAll("\r", "").replaceAll("\n", "");
		}
		return null;
	}

	private void loadSettings() {
		// The feature config file is read only when PaymentSettingsActivity resolves in the app's
		// manifest. Otherwise built-in defaults apply.
		DefaultConfig featureCfg = isSettingsActivityAvailable()
				? ConfigParser.parse(readFile(P24Constants.FEATURE_CONFIG_FILE_NAME.toString()))
				: DefaultConfig.createDefault();
		PaymentConfig.setConfig(featureCfg);
	}

	private void ensureDir(String dir) {
		File dirFile = new File(dir);
		if (!dirFile.isDirectory()) {
			dirFile.mkdirs();
		}
	}

	private String readBankFile(String bankId) {
		return readFile(P24Constants.BANK_DIR_NAME + bankId);
	}

	private boolean isSettingsActivityAvailable() {
		Intent intent = new Intent(context, PaymentSettingsActivity.class);
		PackageManager packageManager = context.getPackageManager();
		ActivityInfo info = intent.resolveActivityInfo(packageManager, 0);
		return info != null;
	}

	/**
	 * Never returns null. Lines are rejoined with "\n", including a trailing one, and any
	 * exception or OutOfMemoryError yields "".
	 */
	private String readFile(String fileName) {
		String filePath = basePath + fileName;
		FileInputStream fin = null;
		try {

			fin = new FileInputStream(new File(filePath));
			StringBuilder sb = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(fin, "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line).append("\n");
			}
			return sb.toString();
		} catch (OutOfMemoryError e) {
			return "";
		} catch (Exception e) {
			return "";
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private String downloadZip(String fileUrl) {
		try {
			URL url = new URL(fileUrl);
			URLConnection connection = url.openConnection();
			connection.connect();
			int fileLength = connection.getContentLength();
			// The size comes from the Content-Length header. An unknown length (-1) or zero aborts
			// before anything is downloaded.
			if (fileLength <= 0) {
				return null;
			}
			// The whole body is held in memory at the advertised length before it is written to
			// disk.
			byte[] buffer = new byte[fileLength];
			try (DataInputStream stream = new DataInputStream(url.openStream())) {
				stream.readFully(buffer);
			}

			// The zip path is the files directory followed directly by the constant, with no
			// separator added here.
			String fileName = context.getFilesDir() + P24Constants.BANKS_FILE_ZIP.toString();
			try (DataOutputStream fos = new DataOutputStream(new FileOutputStream(fileName))) {
				fos.write(buffer);
				fos.flush();
			}
			return fileName;
		} catch (Exception e) {
			return null;
		}
	}

	public BankInfo getBank(String bankId) {
		String bankJson = readBankFile(bankId);

		if (bankJson != null) {
			DefaultConfig config = ConfigParser.parse(bankJson);
			BankInfo bankInfo = new BankInfo(bankId);
			bankInfo.loadParams(config);
			return bankInfo;
		}
		return null;
	}

	public void updateBanks(BankKey bankKey) {
		String url = buildBanksUrl(bankKey);
		String fileName = downloadZip(url);
		// The old cache is deleted only after a download succeeds, so a failed download keeps the
		// existing files. Settings are reloaded in either case.
		if (fileName != null) {
			deleteRecursively(new File(basePath));
			ensureDir(basePath);
			unzip(fileName, basePath);
		}
		loadSettings();
	}

	public String getJs(String bankId) {
		return sanitize(readFile("js/" + bankId + ".js"));
	}

	public String[] getBankList() {
		String banksList = readFile(banksFileName);
		if (banksList != null) {
			// Carriage returns are dropped so that CRLF files split cleanly on "\n". An empty file
			// yields a single empty id.
			banksList = banksList.replaceAll("\r", "");
			return banksList.split("\n");
		}
		return null;
	}

	@Nullable
	public String getMinChromeVersion() {
		String config = readFile(P24Constants.USER_AGENT_FILE_NAME.toString());
		DefaultConfig cfg = ConfigParser.parse(config);
		return cfg.get(P24Constants.MIN_CHROME_VERSION.toString());
	}

	public String getCss(String bankId) {
		return sanitize(readFile("css/" + bankId + ".css"));
	}

	public List<BankInfo> getBanks() {
		List<BankInfo> bankInfos = new ArrayList<>();
		String[] bankIds = getBankList();
		for (String bankId : bankIds) {
			BankInfo bank = BankManager.getInstance().getBank(bankId);
			// Each id is loaded through getBank, and entries that are null or fail isInvalid are
			// dropped.
			if (bank != null && !bank.isInvalid()) {
				bankInfos.add(bank);
			}
		}
		return bankInfos;
	}
}
