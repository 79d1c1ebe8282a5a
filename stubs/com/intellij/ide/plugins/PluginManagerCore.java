/* Stand-in for the IntelliJ Platform: only what the plug-in calls, not the real implementation. */
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The one plug-in loaded is the one whose META-INF/plugin.xml is on the class path. */
public class PluginManagerCore {
    private static IdeaPluginDescriptor descriptor;

    /**
     * Only the one plugin.xml on the class path is known here, so any other id gives null, where
     * the IDE looks among all loaded plug-ins.
     */
    public static IdeaPluginDescriptor getPlugin(PluginId id) {
        IdeaPluginDescriptor plugin = getDescriptor();
        return plugin.getPluginIdString().equals(id.getIdString()) ? plugin : null;
    }

    public static synchronized IdeaPluginDescriptor getDescriptor() {
        if (descriptor == null) {
            try (InputStream in = PluginManagerCore.class.getResourceAsStream("/META-INF/plugin.xml")) {
                Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                descriptor = new IdeaPluginDescriptor(text(xml, "id"), text(xml, "name"),
                        attributes(xml, "action", "class"), attributes(xml, "projectService", "serviceImplementation"));
            } catch (Exception e) {
                throw new IllegalStateException("META-INF/plugin.xml", e);
            }
        }
        return descriptor;
    }

    private static String text(Document xml, String tag) {
        return xml.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    private static List<String> attributes(Document xml, String tag, String attribute) {
        List<String> values = new ArrayList<>();
        NodeList elements = xml.getElementsByTagName(tag);
        for (int i = 0; i < elements.getLength(); i++) {
            values.add(((Element) elements.item(i)).getAttribute(attribute));
        }
        return values;
    }
}
