package com.obvezo.netezza.indb.peer;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Common base of the builder and applier peers: holds the extension object and finds elements
 * along a dotted child path.
 */
public class NetezzaPeer implements ExtensionObjectPeer
{
	protected ExtensionObject extensionObject;

	public void initExtensionObject(ExtensionObject extensionObject, Properties properties, ExtensionObjectContext acquisitionContext)
	{
		this.extensionObject = extensionObject;
	}

	public void disposeExtensionObject()
	{
	}

	public void onExtensionObjectEvent(ExtensionObjectEvent event)
	{
	}

	/**
	 * The property's value when the properties hold a non-null one, else the default; with a
	 * String default the value is given as its string form.
	 */
	@SuppressWarnings("unchecked")
	protected <T> T tryProperty(Properties props, String name, T defaultValue)
	{
		Object value = props.containsProperty(name) ? props.getProperty(name) : null;
		if (value == null)
			return defaultValue;
		return (T) (defaultValue instanceof String ? value.toString() : value);
	}

	/**
	 * Adds to result, in document order, every element reached from root by the dotted path of
	 * child names: "Fields.Field" gives each Field child of each Fields child of root.
	 */
	public void query(Element root, String path, List<Element> result)
	{
		int dot = path.indexOf('.');
		String name = dot < 0 ? path : path.substring(0, dot);
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && name.equals(((Element) n).getTagName()))
			{
				if (dot < 0)
					result.add((Element) n);
				else
					query((Element) n, path.substring(dot + 1), result);
			}
		}
	}
}
