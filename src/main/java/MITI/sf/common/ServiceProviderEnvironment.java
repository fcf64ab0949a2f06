package MITI.sf.common;

/**
 * What the host hands a service provider when it initialises it.
 */
public class ServiceProviderEnvironment
{
}
