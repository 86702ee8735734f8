package bios.report.core.model.core;
