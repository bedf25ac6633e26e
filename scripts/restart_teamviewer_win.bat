@echo off
rem Restarts the TeamViewer service.
net stop TeamViewer
net start TeamViewer
