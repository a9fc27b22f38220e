/*
 * Checks that the jar holding this class is signed by a certificate whose subject contains the
 * expected organisation name, takes that signer's public key, and uses it to verify a SHA1withRSA
 * signature over the serialized license XML. setLicenseData and setVerifyCode fill the static
 * licenseData and verifyCode from parsed license nodes, and setLicenseData also passes the license
 * fields on to CertificateVerifier. establishVerifyCode must run after both. It runs getKey, which
 * finds the jar under WEB-INF/lib and passes it to jarVerify, then stores a numeric result through
 * CertificateVerifier.setVerifyType. All state is static and shared by every caller.
 */
package org.tortador.license;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.security.CodeSigner;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.servlet.ServletContext;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.tortador.io.BASE64;
import org.tortador.log.TortadorLoggerManager;
import org.tortador.util.Collector;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;


public final class Authenticator {
	private static final String SIGNER_ORGANIZATION = "EXAMPLE VENDOR";
	private static PublicKey publicKey;

	/**
	 * Becomes true only when jarVerify accepts the application's jar.
	 */
	private static boolean isVerify;

	/**
	 * Holds the serialized first license node with all whitespace removed, or an empty string when
	 * there is no node or the transform fails.
	 */
	private static String licenseData;
	private static byte[] verifyCode;

	static {
		publicKey = null;

		isVerify = false;

		licenseData = null;
		verifyCode = null;
	}

	/**
	 * Serializes the first node as UTF-8 markup, keeping it as the signed text. It forwards the
	 * text of four known child elements to CertificateVerifier.
	 */
	protected static final void setLicenseData(NodeList list) {
		String str = "";

		if ((list != null) && (list.getLength() > 0)) {
			Node localNode = list.item(0);

			DOMSource source = new DOMSource(localNode);

			ByteArrayOutputStream localByteArrayOutputStream = null;
			OutputStreamWriter localOutputStreamWriter = null;
			StreamResult localStreamResult = null;
			try {
				localByteArrayOutputStream = new ByteArrayOutputStream();
				localOutputStreamWriter = new OutputStreamWriter(
						localByteArrayOutputStream, "utf-8");
				localStreamResult = new StreamResult(
						localOutputStreamWriter);

				Transformer localTransformer = TransformerFactory.newInstance()
						.newTransformer();
				// With no indentation and no XML declaration, the output holds only the node's own
				// markup.
				localTransformer.setOutputProperty("indent", "no");
				localTransformer.setOutputProperty(
						"omit-xml-declaration", "yes");

				localTransformer.transform(source, localStreamResult);

				localOutputStreamWriter.flush();

				str = new String(localByteArrayOutputStream.toByteArray());

				// Line breaks go first, then every other whitespace character, including spaces
				// inside text and between attributes, so <x a="1"> 2 </x> becomes <xa="1">2</x>.
				str = str.replaceAll("(?:\\n|\\r)", "");
				str = str.replaceAll("\\s", "");

				NodeList localNodeList = localNode.getChildNodes();
				int i = localNodeList.getLength();
				for (int j = 0; j < i; j++) {
					Node localNode1 = localNodeList.item(j);
					// Type 1 is Node.ELEMENT_NODE, so text, comment and other non-element children
					// are skipped.
					if (localNode1.getNodeType() != 1) {
						continue;
					}
					String nodeName = localNode1.getNodeName();
					String textContent = localNode1.getTextContent();

					// Raw text content is passed on, and CertificateVerifier decides how blank
					// values are treated. Children with any other name are ignored.
					if (nodeName.equals("mac-addr"))
						CertificateVerifier.setMacAddress(textContent);
					else if (nodeName.equals("host-addr"))
						CertificateVerifier.setHostAddress(textContent);
					else if (nodeName.equals("expire-date"))
						CertificateVerifier.setExpireDate(textContent);
					else {
						if (!(nodeName.equals("certify-date")))
							continue;
						CertificateVerifier
								.setCertifyDate(textContent);
					}

				}

			} catch (TransformerException localTransformerException) {
				TortadorLoggerManager.getLogger().debug(
						localTransformerException.getMessage());
			} catch (IOException localIOException) {
				TortadorLoggerManager.getLogger().debug(localIOException.getMessage());
			}
			finally
			{
				Collector.release(localByteArrayOutputStream);
				Collector.release(localOutputStreamWriter);
				Collector.release(localStreamResult);
			}
		}
		// Reached on every path, so a missing node list leaves licenseData empty rather than null.
		licenseData = str;
	}

	/**
	 * Decodes the Base64 text of the first node into the expected signature bytes. A missing list
	 * clears verifyCode to null.
	 */
	protected static final void setVerifyCode(NodeList list) {
		if ((list != null) && (list.getLength() > 0)) {
			Node localNode = list.item(0);
			String str = localNode.getTextContent();

			if ((str == null) || (str.trim().length() == 0)) {
				TortadorLoggerManager.getLogger().info("verify code is null.");
				str = "";
			}

			BASE64 localBASE64 = new BASE64();

			byte[] arrayOfByte = null;
			try {
				arrayOfByte = localBASE64.decode(str);
			} catch (IOException localIOException) {
				TortadorLoggerManager.getLogger().info(
						"verify code decode error.");
			}

			// If decoding throws, verifyCode becomes null, which establishVerifyCode reports as 7.
			verifyCode = arrayOfByte;
		} else {
			verifyCode = null;
		}
	}

	/**
	 * Opens the jar with verification on and reads each entry to the end. It then checks the
	 * signers of every entry. The first certificate of each signer's path is the signer's own
	 * certificate.
	 */
	private static final boolean jarVerify(String jarPath) {
		boolean bool = false;

		JarFile localJarFile = null;
		try {
			localJarFile = new JarFile(jarPath, true);
			Vector localVector = new Vector();
			byte[] arrayOfByte = new byte[8192];

			// Each entry has to be read completely before its signers are available.
			Enumeration localEnumeration = localJarFile.entries();
			while (true) {
				if (!(localEnumeration.hasMoreElements())) {
					break;
				}
				JarEntry localJarEntry = (JarEntry) localEnumeration
						.nextElement();

				// Entries are kept so their signers can be inspected after all reading is done.
				localVector.addElement(localJarEntry);
				InputStream localInputStream = null;
				try {
					localInputStream = localJarFile.getInputStream(localJarEntry);

					while (true) {
						int k = localInputStream.read(arrayOfByte, 0,
								arrayOfByte.length);

						if (k == -1)
							break;
					}
				} catch (Exception localException1) {
					// Any failure while reading an entry rejects the jar at once.
					return false;
				} finally {
					if (localInputStream != null) {
						localInputStream.close();
					}
				}

			}

			Manifest localManifest = localJarFile.getManifest();

			// Without a manifest the jar is treated as unsigned and the method falls through to
			// return false.
			if (localManifest != null) {
				boolean signed = false;
				boolean anySigned = false;
				int untrusted = 0;

				Enumeration localEnumeration1 = localVector.elements();
				while (localEnumeration1.hasMoreElements()) {
					JarEntry localJarEntry1 = (JarEntry) localEnumeration1
							.nextElement();

					CodeSigner[] arrayOfCodeSigner = localJarEntry1
							.getCodeSigners();

					// Unsigned entries are skipped and do not by themselves fail the check. At
					// least one signed entry is required.
					signed = arrayOfCodeSigner != null;
					anySigned |= signed;
					if (!signed) {
						continue;
					}
					for (int k = 0; k < arrayOfCodeSigner.length; k++) {
						Certificate localCertificate = arrayOfCodeSigner[k].getSignerCertPath()
								.getCertificates().get(0);

						if (!(localCertificate instanceof X509Certificate)) {
							continue;
						}

						X509Certificate localX509Certificate = (X509Certificate) localCertificate;

						String subjectName = localX509Certificate.getSubjectDN()
								.getName();

						// The flag is overwritten for each certificate, so after the loops it
						// reflects the last X.509 certificate examined.
						if (subjectName == null)
							untrusted = 1;
						else if (subjectName.indexOf("EXAMPLE VENDOR") == -1)
							untrusted = 1;
						else {
							untrusted = 0;
						}

						if (untrusted == 1) {
							continue;
						}

						// Only the first matching certificate supplies the key. Because the field
						// is static, it is kept across later calls.
						if(Authenticator.publicKey == null)
						{
							Authenticator.publicKey = localX509Certificate.getPublicKey();
						}
					}

				}

				if (untrusted == 1)
					return false;
				if (!anySigned) {
					return false;
				}

				return true;
			}
		} catch (Exception localException2) {
		} finally {
			if (localJarFile != null)
				try {
					localJarFile.close();
				} catch (IOException localIOException) {
					localIOException.printStackTrace();
				}
		}
		// Reached only when there is no manifest or an exception was swallowed, giving false.
		return bool;
	}

	/**
	 * Finds which jar this class was loaded from and verifies the file of that name under
	 * WEB-INF/lib.
	 */
	private static final void getKey(ServletContext sc) {
		String libPath = sc.getRealPath("/WEB-INF/lib/");

		if (!(libPath.endsWith("/"))) {
			libPath = libPath + "/";
		}

		// Caches the Class object in authenticatorClass on first use.
		Class localClass = authenticatorClass == null ? (authenticatorClass = class$("org.tortador.license.Authenticator"))
				: authenticatorClass;

		String resourceName = localClass.getSimpleName() + ".class";

		String resourceUrl = localClass.getResource(resourceName).toString();

		// A class inside a jar resolves to
		// jar:file:/srv/app/WEB-INF/lib/core.jar!/org/tortador/license/Authenticator.class, giving
		// jarUrl ending in core.jar and jarName core.jar. Without a '!' the substring call throws.
		String jarUrl = resourceUrl.substring(0, resourceUrl.lastIndexOf("!"));
		String jarName = jarUrl.substring(jarUrl.lastIndexOf("/") + 1);

		isVerify = jarVerify(libPath + jarName);
	}

	/**
	 * Needs setLicenseData to have run first, or licenseData is null. Checks run in a fixed order:
	 * an empty license gives 6, no code gives 7, no key gives 2, and a signature match gives 1,
	 * otherwise 9. A failed jar check or any crypto exception gives 2.
	 */
	protected static final void establishVerifyCode(ServletContext sc) {
		getKey(sc);

		int verifyType = 2;
		if (isVerify) {
			PublicKey localPublicKey = publicKey;

			if (licenseData.length() == 0)
				verifyType = 6;
			else if (verifyCode == null)
				verifyType = 7;
			else if (localPublicKey == null)
				verifyType = 2;
			else {
				try {
					Signature localSignature = Signature
							.getInstance("SHA1withRSA");

					localSignature.initVerify(localPublicKey);

					// getBytes uses the platform default charset, so non-ASCII license text is
					// signed and checked in that encoding.
					localSignature.update(licenseData.getBytes());

					if (localSignature.verify(verifyCode))
						verifyType = 1;
					else
						verifyType = 9;
				} catch (InvalidKeyException localInvalidKeyException) {
					verifyType = 2;

					localInvalidKeyException.printStackTrace();
				} catch (SignatureException localSignatureException) {
					verifyType = 2;

					localSignatureException.printStackTrace();
				} catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
					verifyType = 2;

					localNoSuchAlgorithmException.printStackTrace();
				}

			}

		} else {
			verifyType = 2;
		}

		TortadorLoggerManager.getLogger().debug("Tortador verify type : " + verifyType);
		CertificateVerifier.setVerifyType(verifyType);
	}

	/**
	 * Loads a class by name and rethrows ClassNotFoundException as NoClassDefFoundError with the
	 * cause kept.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException localClassNotFoundException) {
			throw (NoClassDefFoundError) new NoClassDefFoundError()
					.initCause(localClassNotFoundException);
		}
	}

	static Class authenticatorClass;
}
