package bios.report.hazelnut;

import bios.report.core.model.bizmodel.BizModel;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Loads a business model from its XML (BizModelParser reads the elements).
 */
public class BizModelLoader {

	/**
	 * Reads the model from the stream into model; the stream stays open.
	 */
	public void load(BizModel model, InputStream is) {
		try {
			DocumentBuilderFactory bf = DocumentBuilderFactory.newInstance();
			bf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			bf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			bf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Element root = bf.newDocumentBuilder().parse(is).getDocumentElement();
			BizModelParser.parseBizModel(model, root);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
