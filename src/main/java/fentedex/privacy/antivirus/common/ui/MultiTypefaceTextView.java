/*
 * Renders text parsed as HTML and turns icon-font elements inside a multi element into inline icon
 * views. setText passes the text to Html.fromHtml with a tag handler. When the parser reports an
 * opening multi tag, the handler swaps the reader's content handler for MultiContentHandler, which
 * turns each iconfont start element into a placeholder character carrying an IconFontSpan and
 * forwards other element events to the saved handler. The closing multi element puts the saved
 * handler back.
 */
package fentedex.privacy.antivirus.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import fentedex.privacy.antivirus.common.span.IconFontSpan;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MultiTypefaceTextView extends TextView {

	private IconFontTagHandler tagHandler;
	private MultiContentHandler contentHandler;
	/**
	 * The parser's own content handler, saved while a multi section is open; other element events
	 * are forwarded to it, and it is put back at the end.
	 */
	private ContentHandler originalContentHandler;
	private AttributeSet attrSet;

	public MultiTypefaceTextView(Context context) {
		this(context, null);
	}

	public MultiTypefaceTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiTypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.attrSet = attrs;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Empty or null text returns without calling super, so the text already shown stays in
		// place.
		if (TextUtils.isEmpty(text)) {
			return;
		}

		if (null == tagHandler) {
			tagHandler = new IconFontTagHandler();
		}
		if (null == contentHandler) {
			contentHandler = new MultiContentHandler();
		}
		super.setText(Html.fromHtml(text.toString(), null, tagHandler), type);
	}

	private class IconFontTagHandler implements Html.TagHandler {

		private XMLReader xmlReader;
		private Editable editable;
		/**
		 * Substitute glyph strings for the two named icon references below; any other name leaves
		 * the reference text unchanged.
		 */
		String downloadIconText = "\uE66A";
		String starEmptyIconText = "\uE680";

		// Inserts an object placeholder spanned with an icon font view for an <iconfont> element.
		public void handleIconfontTag(Attributes attrs) {
			String code = attrs.getValue("", "code");
			String size = attrs.getValue("", "size");
			String color = attrs.getValue("", "color");

			if (TextUtils.isEmpty(code)) {
				return;
			} else if (code.startsWith("@")) {
				int iconFontId = code.indexOf("/");
				String iconFont = "";
				if (iconFontId > 0) {
					iconFont = code.substring(iconFontId + 1);
				} else {
					iconFont = code.substring(1);
				}
				if ("iconfont_download".equals(iconFont)) {
					code = downloadIconText;
				} else if ("iconfont_star_empty".equals(iconFont)) {
					code = starEmptyIconText;
				}
			}

			int iconsize = 0;
			try {
				// A missing or non-numeric size throws NumberFormatException and leaves 0, so the
				// icon keeps its default text size.
				iconsize = Integer.parseInt(size);
			} catch (NumberFormatException e) {
			}

			int colorCode = 0;
			if (!TextUtils.isEmpty(color)) {
				// A value starting with "@" is looked up by name as a color resource in the app
				// package, and an unknown name leaves 0; any other value goes to Color.parseColor.
				if (color.startsWith("@")) {
					Resources res = getResources();
					colorCode = res.getIdentifier(color.substring(1), "color", getContext().getPackageName());
					if (colorCode != 0) {
						colorCode = res.getColor(colorCode);
					}
				} else {
					colorCode = Color.parseColor(color);
				}
			}

			int start = this.editable.length();
			// The object replacement character gives the span a one-character range to cover in
			// the output.
			this.editable.append("\uFFFC");

			IconFontTextView icon = new IconFontTextView(getContext());
			icon.setText(code);
			icon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if (iconsize > 0) {
				icon.setTextSize(iconsize);
			}

			this.editable.setSpan(new IconFontSpan(icon, colorCode), start, this.editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// Routes the parser's events through our own content handler while inside a <multi> element.
		public void redirectHandler(XMLReader reader) {
			ContentHandler contentHandler = reader.getContentHandler();
			// The saved handler is replaced only when the current one is not already ours, so a
			// nested multi cannot overwrite the saved handler with MultiContentHandler.
			if (null == contentHandler || !(contentHandler instanceof MultiContentHandler)) {
				originalContentHandler = contentHandler;
				reader.setContentHandler(MultiTypefaceTextView.this.contentHandler);
			}
		}

		public void restoreHandler() {
			if (null != originalContentHandler) {
				this.xmlReader.setContentHandler(originalContentHandler);
			}

			this.xmlReader = null;
		}

		@Override
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
			this.editable = output;
			if (tag.equalsIgnoreCase("multi")) {
				this.xmlReader = xmlReader;
				if (opening) {
					redirectHandler(this.xmlReader);
				} else {
					restoreHandler();
				}
			}
		}
	}

	private class MultiContentHandler implements ContentHandler {

		@Override
		public void characters(char[] arg0, int arg1, int arg2) throws SAXException {
		}

		@Override
		public void endDocument() throws SAXException {
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			// The closing multi element arrives here instead of reaching handleTag, so the saved
			// handler is restored from this point.
			if (localName.equalsIgnoreCase("multi")) {
				tagHandler.restoreHandler();
			} else if (null != originalContentHandler) {
				originalContentHandler.endElement(uri, localName, qName);
			}
		}

		@Override
		public void endPrefixMapping(String arg0) throws SAXException {
		}

		@Override
		public void ignorableWhitespace(char[] arg0, int arg1, int arg2) throws SAXException {
		}

		@Override
		public void processingInstruction(String arg0, String arg1) throws SAXException {
		}

		@Override
		public void setDocumentLocator(Locator arg0) {
		}

		@Override
		public void skippedEntity(String arg0) throws SAXException {
		}

		@Override
		public void startDocument() throws SAXException {
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
			if (localName.equalsIgnoreCase("iconfont")) {
				tagHandler.handleIconfontTag(attrs);
			} else if (null != originalContentHandler) {
				originalContentHandler.startElement(uri, localName, qName, attrs);
			}
		}

		@Override
		public void startPrefixMapping(String arg0, String arg1) throws SAXException {
		}
	}
}
