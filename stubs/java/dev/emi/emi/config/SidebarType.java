package dev.emi.emi.config;

/** Stand-in for EMI's sidebar contents. */
public enum SidebarType { INDEX, FAVORITES }
