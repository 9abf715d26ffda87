// Stand-in for the Cling UPnP library: a service id, equal to another with the same namespace and id.
package org.fourthline.cling.model.types;

public class ServiceId {

	private final String namespace;
	private final String id;

	public ServiceId(String namespace, String id) {
		this.namespace = namespace;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ServiceId)) {
			return false;
		}
		ServiceId that = (ServiceId) o;
		return namespace.equals(that.namespace) && id.equals(that.id);
	}

	@Override
	public int hashCode() {
		return 31 * namespace.hashCode() + id.hashCode();
	}

	@Override
	public String toString() {
		return "urn:" + namespace + ":serviceId:" + id;
	}
}
