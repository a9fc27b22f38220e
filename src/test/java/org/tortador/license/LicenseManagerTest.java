/*
 * Checks how TortadorLicenseManager reads each section of the test tortador-config.xml (handler
 * chain, protocols, transaction manager, UI platform with its JRE settings, and encryption) and
 * how it reads the file again when the file's modification time moves forward. The write helper
 * always starts from the base file and applies one regex replacement, so each call gives a variant
 * of the base and not an edit of the previous one. Platform lookups and UIPlatform model types are
 * checked on their own.
 */
package org.tortador.license;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tortador.config.ConfigException;
import org.tortador.log.TortadorLoggerManager;
import org.tortador.transaction.TortadorTxManagerImpl;

public class LicenseManagerTest {
	static final String CONFIG = "src/test/resources/webapp/WEB-INF/tortador-config.xml";

	@BeforeAll
	static void logging() {
		TortadorLoggerManager.init(new File("src/test/resources/logging.properties"));
	}

	/**
	 * Copies CONFIG into file through replaceAll, so from is a regular expression, and an empty
	 * pattern with an empty replacement gives an exact copy. Setting the modification time ten
	 * seconds ahead makes the manager see a newer time than the one it loaded, even when writes
	 * follow each other quickly.
	 */
	public static void write(File file, String from, String to) throws Exception {
		String text = new String(Files.readAllBytes(new File(CONFIG).toPath()), "UTF-8");
		Files.write(file.toPath(), text.replaceAll(from, to).getBytes("UTF-8"));
		file.setLastModified(System.currentTimeMillis() + 10000);
	}

	@Test
	void readsEverySectionAndReadsAChangedFileAgain(@TempDir Path dir) throws Exception {
		// This passes only if no earlier test in the same JVM has loaded a configuration, since
		// the manager's state is static.
		assertThrows(ConfigException.class, () -> TortadorLicenseManager.getProtocols());
		assertEquals(8, CertificateVerifier.getVerify(null));

		File file = dir.resolve("tortador-config.xml").toFile();
		write(file, "", "");
		TortadorLicenseManager.getManager(file.getPath());

		HandlerChainMetadata chain = TortadorLicenseManager.getHandlerChainMetadata();
		assertTrue(chain.isInTx());
		assertEquals("security", chain.getHandlers()[1].getName());
		assertEquals("org.example.SecurityHandler", chain.getHandlers()[1].getClassName());
		assertTrue(TortadorLicenseManager.getProtocols().isAvailableProtocol("Json"));
		assertEquals("JSON", TortadorLicenseManager.getProtocols().getProtocol("Json").getType());
		assertFalse(TortadorLicenseManager.getProtocols().isAvailableProtocol("soap"));
		// The base file's TORTADOR transaction type maps to TortadorTxManagerImpl. The transaction
		// tests swap that word for NONE or WAS.
		assertEquals(TortadorTxManagerImpl.class, TortadorLicenseManager.getTransactionInfo().getTxManagerClass());

		UIPlatform ui = TortadorLicenseManager.getUIPlatform();
		assertEquals(Platform.forName(Platform.XHTML), ui.getSourcePlatform());
		assertEquals("mxml", ui.getTargetPlatform().getFileExtenstion());
		assertEquals("PLUGIN", ui.getModelType());
		assertEquals("application", ui.getLibScope());
		assertTrue(ui.isEnablePageSetting() && ui.isLicensed());
		String jre = ui.getJreConfig().getMetadataString();
		// The JRE settings are rendered as JavaScript assignments on this.jre, one per line, with
		// properties as a JSON object. The full text is passed as the assertion message.
		assertTrue(jre.contains("this.jre.appletPath = \"/applet\";\nthis.jre.version = \"1.8+\";"), jre);
		assertTrue(jre.contains("this.jre.offLineAllowed = true;\nthis.jre.properties = {\"locale\":\"ko\"};"), jre);

		EncryptMetadata encrypt = TortadorLicenseManager.getEncryptMetadata();
		// The encrypt and decrypt ciphers share one key, so the round trip restores the plaintext.
		byte[] secret = encrypt.getEncryptCipher().doFinal("secret".getBytes("UTF-8"));
		assertEquals("secret", new String(encrypt.getDecryptCipher().doFinal(secret), "UTF-8"));
		// The encoded key is the standard Base64 form of the raw key bytes.
		assertEquals(encrypt.getEncodedKey(), Base64.getEncoder().encodeToString(encrypt.getKey()));
		assertArrayEquals("0123456789abcdef".getBytes("UTF-8"), encrypt.getKey());

		write(file, "<protocol type=\"JSON\"/>", "");
		// Any getter picks up the changed file: after the JSON protocol element is removed, the
		// protocol is no longer available.
		assertFalse(TortadorLicenseManager.getProtocols().isAvailableProtocol("json"));

		write(file, "ui-platform", "other-platform");
		// Renaming the ui-platform element makes the whole load fail with a message that names the
		// missing section, even though protocols were asked for.
		ConfigException missing = assertThrows(ConfigException.class, () -> TortadorLicenseManager.getProtocols());
		assertEquals("UIPlatform node is missing.", missing.getMessage());
		write(file, "encrypt>", "encryption>");
		// The pattern matches both the opening and the closing encrypt tag, and renaming that
		// section also fails the load.
		assertThrows(ConfigException.class, () -> TortadorLicenseManager.getUIPlatform());
	}

	@Test
	void platformsAndModelTypes() {
		// Extension lookup ignores case, so MXML finds the Flex platform.
		assertEquals(Platform.FLEX, Platform.forExtension("MXML").getPlatformNm());
		assertTrue(Platform.isAvailableName("silverlight"));
		assertFalse(Platform.isAvailableExtension("doc"));
		assertThrows(NotSupportPlatformException.class, () -> Platform.forName("Swing"));
		assertThrows(NotSupportPlatformException.class, () -> Platform.forExtension("doc"));

		UIPlatform ui = new UIPlatform();
		// setModelType upper-cases an accepted name and rejects an unknown one with
		// ConfigException.
		ui.setModelType("jre");
		assertEquals("JRE", ui.getModelType());
		assertThrows(ConfigException.class, () -> ui.setModelType("applet"));
		assertFalse(ui.isLicensed());
	}
}
