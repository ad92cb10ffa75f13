package dev.emi.emi.config;

/** Stand-in for EMI's sidebar sides. */
public enum SidebarSide { LEFT, RIGHT }
